/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.bradeza.app.events;

public class TapjoyVideoComplete
{
}
