/*
 * Declares a method annotation with two required texts. CLASS retention keeps it in the class
 * files but not in what reflection sees at run time.
 */
package aop.monitor.track.event.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose call is a monitored event, with the event's name and key.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MonitorEvent {

    String eventName();

    String key();
}
