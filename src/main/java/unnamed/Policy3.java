package unnamed;

import java.io.Serializable;

/**
 * An object representation of the <policy> element.
 */
public interface Policy3 extends Serializable {
	
	/**
	 * Always true; set through checkNames().
	 */
	public static final boolean ready = checkNames();
	
	/**
	 * Runs once, when the interface is initialised through the ready field, and always returns
	 * true.
	 */
	public static boolean checkNames() {
		String[] attributeNames = new String[] {"limitToIpAddressCIDR", "name", "type", "description", "resourcePath", "privateKeyFile", "keyPairId", "subType"};
		return true;
	}

  /**
   * Returns the value of this attribute, or null if it was never set.
   */
  public String getLimitToIpAddressCIDR();

  /**
   * Sets the value of this attribute.
   *
   * @param value The value to associate with this attribute.
   *              Until a value is set, this attribute is not written out.
   */
  public void setLimitToIpAddressCIDR(String value);

  /**
   * Returns the value of this attribute, or null if it was never set.
   */
  public String getName();

  /**
   * Sets the value of this attribute.
   *
   * @param value The value to associate with this attribute.
   *              Until a value is set, this attribute is not written out.
   */
  public void setName(String value);

  /**
   * Returns the value of this attribute, or null if it was never set.
   */
  public String getType();

  /**
   * Sets the value of this attribute.
   *
   * @param value The value to associate with this attribute.
   *              Until a value is set, this attribute is not written out.
   */
  public void setType(String value);

  /**
   * Returns the value of this attribute, or null if it was never set.
   */
  public String getDescription();

  /**
   * Sets the value of this attribute.
   *
   * @param value The value to associate with this attribute.
   *              Until a value is set, this attribute is not written out.
   */
  public void setDescription(String value);

  /**
   * Returns the value of this attribute, or null if it was never set.
   */
  public String getResourcePath();

  /**
   * Sets the value of this attribute.
   *
   * @param value The value to associate with this attribute.
   *              Until a value is set, this attribute is not written out.
   */
  public void setResourcePath(String value);

  /**
   * Returns the value of this attribute, or null if it was never set.
   */
  public String getPrivateKeyFile();

  /**
   * Sets the value of this attribute.
   *
   * @param value The value to associate with this attribute.
   *              Until a value is set, this attribute is not written out.
   */
  public void setPrivateKeyFile(String value);

  /**
   * Returns the value of this attribute, or null if it was never set.
   */
  public String getKeyPairId();

  /**
   * Sets the value of this attribute.
   *
   * @param value The value to associate with this attribute.
   *              Until a value is set, this attribute is not written out.
   */
  public void setKeyPairId(String value);

  /**
   * Returns the value of this attribute, or null if it was never set.
   */
  public String getSubType();

  /**
   * Sets the value of this attribute.
   *
   * @param value The value to associate with this attribute.
   *              Until a value is set, this attribute is not written out.
   */
  public void setSubType(String value);

}
