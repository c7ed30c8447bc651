/*
 * Two shared instances serve as on/off markers, compared by identity.
 */
package unnamed;

public final class Switch {

    public static Switch ON = new Switch();
    public static Switch OFF = new Switch();

    private Switch() {
    }

}
