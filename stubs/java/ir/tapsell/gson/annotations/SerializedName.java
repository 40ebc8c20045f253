package ir.tapsell.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the ad SDK's (repackaged JSON library's) field-name annotation (ad services are
 * not rebuilt here). It names the JSON key of a field and is kept at run time so it can be read.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface SerializedName {
    String value();
}
