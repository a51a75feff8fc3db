/*
 * Defines an event type with no fields, so instances carry nothing beyond their class.
 */
package com.lorrarex.zeus.event;

public class SaveHeadEvent {

    public SaveHeadEvent() {}
}
