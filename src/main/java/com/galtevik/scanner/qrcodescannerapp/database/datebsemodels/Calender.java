/*
 * Holds one calendar event as an immutable value: the constructor sets all eight fields and the
 * getters only read them back, with no setters to change them later. The class is Serializable,
 * and @Keep stops code shrinking from removing or renaming it.
 */
package com.galtevik.scanner.qrcodescannerapp.database.datebsemodels;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class Calender implements Serializable {

    private final String eventTitle;

    /**
     * Boxed Integer rather than boolean, so this can be null; the class gives no meaning to its
     * values.
     */
    private final Integer allDay;

    /**
     * Stored exactly as passed; nothing here compares it with eventEndingDate or checks that
     * either is non-null.
     */
    private final Long eventStartingDate;

    private final Long eventEndingDate;

    private final String eventTimeZone;

    private final Integer eventDayLightSaving;

    private final String eventAddress;

    private final String eventNotes;

    /**
     * The argument order differs from nothing else here, but callers must pass start before end
     * and time zone before daylight saving, since the Long and Integer pairs would compile if
     * swapped.
     */
    public Calender(String eventTitle, Integer allDay, Long eventStartingDate, Long eventEndingDate, String eventTimeZone, Integer eventDayLightSaving, String eventAddress, String eventNotes) {
        this.eventTitle = eventTitle;
        this.allDay = allDay;
        this.eventStartingDate = eventStartingDate;
        this.eventEndingDate = eventEndingDate;
        this.eventTimeZone = eventTimeZone;
        this.eventDayLightSaving = eventDayLightSaving;
        this.eventAddress = eventAddress;
        this.eventNotes = eventNotes;
    }

    public final Integer getAllDay() {
        return this.allDay;
    }

    public final String getEventAddress() {
        return this.eventAddress;
    }

    public final Integer getEventDayLightSaving() {
        return this.eventDayLightSaving;
    }

    public final Long getEventEndingDate() {
        return this.eventEndingDate;
    }

    public final String getEventNotes() {
        return this.eventNotes;
    }

    public final Long getEventStartingDate() {
        return this.eventStartingDate;
    }

    public final String getEventTimeZone() {
        return this.eventTimeZone;
    }

    public final String getEventTitle() {
        return this.eventTitle;
    }
}
