/*
 * Declares a runtime-retained method annotation that binds a handler to one or more target ids and
 * an event kind, which is click when none is given.
 */
package com.dorbetro.nuonuo.newversion.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnEvent {
    public enum Event {
        CLICK, LONGCLICK,TOUCH,DRAG, ITEM_CLICK, ITEM_LONGCLICK
    }

    public int[] target();

    public Event event() default Event.CLICK;

}
