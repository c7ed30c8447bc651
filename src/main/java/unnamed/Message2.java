package unnamed;

import java.io.InputStream;
import java.net.URI;
import java.util.Map;

/**
 * A message with a method, a URI, headers and parameters, plus a body and a stream. Body, stream,
 * content type and session may each be null when not applicable. The maps are raw, so their keys
 * and values are not type-checked. setHeader and setParameter add one entry each, while setHeaders
 * and setParameters assign the whole map.
 */
public interface Message2
{
    /** Adds the specified header to this message.
     */
    void setHeader( String name, String value );

    /** Returns a map containing the headers of this message.
     */
    Map getHeaders();

    /** Assigns the headers of this message to those in the specified map.
     */
    void setHeaders( Map map );

    /** Assigns the method of this message to the specified method.
     */
    void setMethod( String method );

    /** Returns the method of this message.
     */
    String getMethod();

    /** Adds the specified parameter to this message.
     */
    void setParameter( String name, String value );

    /** Returns a map containing the parameters of this message.
     */
    Map getParameters();

    /** Assigns the parameters of this message to those in the specified map.
     */
    void setParameters( Map map );

    /** Returns the resource identifier of this message.
     */
    URI getUri();

    /** Assigns the resource of this message to the specified resource.
     */
    void setUri( URI uri );

    /** Returns the body of this message.
     *
     *  @return The body of this message or {@code null} if not applicable.
     */
    Body getBody();

    /** Sets the body of this message.
     *
     *  @param body The body of this message.
     */
    void setBody( Body body );

    /** Returns the stream of this message.
     *
     *  @return The stream of this message or {@code null} if not applicable.
     */
    InputStream getStream();

    /** Sets the stream of this message.
     *
     *  @param stream The stream of this message.
     */
    void setStream( InputStream stream );

    /** Returns the content type of this message.
     *
     *  @return The content type of this message or {@code null} if not applicable.
     */
     String getContentType();

    /** Returns the session associated with this message.
     *
     *  @return The session associated with this message or {@code null} if not applicable.
     */
    Session getSession();
}
