/*
 * Marker annotation with no members for parameters, methods and fields; default retention keeps it
 * from runtime reflection.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface Tagged {
}
