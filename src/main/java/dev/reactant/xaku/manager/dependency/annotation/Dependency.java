/*
 * A runtime, repeatable class-level annotation that names one dependency by Maven coordinate and
 * jar URL; isPlugin, false by default, marks a jar to be loaded as a plug-in.
 */
package dev.reactant.xaku.manager.dependency.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(Dependencies.class)
public @interface Dependency {
    String maven();
    String jarUrl();
    boolean isPlugin() default false;
}
