/*
 * Callback with one method for each outcome of the age check: old enough, or too young.
 */
package com.lanrato.riversdk.global.age;

/**
 * Answer of the age check.
 */
public interface AgeListener {

    void satifyRequiredAge();

    void underRequiredAge();
}
