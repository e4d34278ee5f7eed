/*
 * Collects an event's title, description, location and time zone, plus either an all-day flag or
 * picked start and end times, then builds an iCalendar VEVENT text and a Calender record and
 * passes both to GeneratedQrCodeActivity. A date dialog chains into a time dialog, and together
 * they write the picked instant into startDate or endDate and set customDateSelected, which the
 * generate click reads later. The spinner's zone goes through formatUtcOffset and then
 * offsetToHours, and buildIcsEventBody uses that value to shift timed stamps. onCreate must wire
 * the views before any picker or generate click can run. When the generated screen returns
 * RESULT_OK, the form closes too.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.createcode

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.google.android.material.switchmaterial.SwitchMaterial
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Calender
import com.galtevik.scanner.qrcodescannerapp.util.text.IcsEscaper
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Its fields are shared state: the picker callbacks write them and the generate click in onCreate
 * reads them.
 */
class CalenderActivity : AppCompatActivity() {
    private lateinit var calendar: Calendar
    /**
     * Resolved lazily through Koin on first access; the only call shown here is loadAdSettings in
     * onCreate.
     */
    val viewModel: QrCodeViewModel by viewModel<QrCodeViewModel>()

    /**
     * The latest date and time chosen in the pickers; month is zero-based, as DatePickerDialog
     * delivers it.
     */
    private var day: Int = 0
    private var month: Int = 0
    private var year: Int = 0
    private var hour: Int = 0
    private var minute: Int = 0

    /**
     * Reset to 0 on every time pick and only used as the seconds part of the string handed to the
     * parser.
     */
    private var mSecond: Int = 0
    /**
     * Taken from the clock each time a picker opens and used as the time dialog's initial hour and
     * minute.
     */
    private var currentHour: Int = 0
    private var formattedTime: String? = null
    private var currentMinute: Int = 0

    /**
     * These keep the activity's creation time until a picker replaces them. A start picked after
     * the end moves the end to it; if only the end is picked, the start stays at that time.
     */
    private var startDate: Date = Date()
    private var endDate: Date = Date()
    /**
     * Starts false and is only ever set to true, by a successful pick or an all-day generate, so
     * once set it stays set for this activity; it decides which generate branch runs.
     */
    private var customDateSelected: Boolean = false


    /**
     * check 1 means the pick is the start and any other value means the end. Nothing opens while
     * the all-day switch is on. Nothing changes until both dialogs are confirmed, and cancelling
     * the time dialog leaves the dates and labels as they were.
     */
    @SuppressLint("SimpleDateFormat")
    private fun showPickerDialog(textView: TextView, check: Int) {
        val mSwitch = findViewById<SwitchMaterial>(ViewIds.btnSwitchCalender)
        if (mSwitch.isChecked)
            return

        // Captured by the listener below; it stays at the dialog's open time until the parse
        // replaces it.
        var calendarDate: Date = Date()
        // Refreshed on every open, so the time dialog starts at the current hour and minute and
        // not at an earlier pick.
        calendar = Calendar.getInstance()
        currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        currentMinute = calendar.get(Calendar.MINUTE)
        val now = Calendar.getInstance()
        // Opens on today's date; on confirm it stores the date and opens a TimePickerDialog in
        // 12-hour mode, since the last argument is false.
        val datePickerDialog = DatePickerDialog(this,
            R.style.DialogTheme,
            DatePickerDialog.OnDateSetListener { view, pickedYear, monthOfYear, dayOfMonth ->
                day = dayOfMonth
                // Zero-based (0 is January); the string below adds 1 before it is parsed.
                month = monthOfYear
                year = pickedYear
                val timePickerDialog = TimePickerDialog(this,
                    R.style.DialogTheme,
                    object : TimePickerDialog.OnTimeSetListener {
                        override fun onTimeSet(
                            view: TimePicker,
                            hourOfDay: Int,
                            minuteOfHour: Int
                        ) {
                            hour = hourOfDay
                            minute = minuteOfHour
                            mSecond = 0

                            // Milliseconds since midnight for the picked time, e.g. 14:30 gives
                            // (30*60 + 14*3600)*1000 = 52200000; the largest, 23:59, is 86340000,
                            // which still fits in an Int.
                            val millis = ((minute * 60) + (hour * 60 * 60)) * 1000
                            val sdf = SimpleDateFormat("HH:mm:ss")
                            val ddt: String = sdf.format(millis)
                            formattedTime = ddt
                            // The pattern has no seconds, and parse(String) reads from the start
                            // and ignores the trailing ":0". Unpadded numbers still parse, so day
                            // 5, month index 5, hour 9 and minute 7 give "5/6/<year> 9:7:0" and
                            // read as 09:07 on the 5th of June.
                            val simpleDateFormat: SimpleDateFormat =
                                SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH)
                            val selectedStartDate =
                                day.toString() + "/" + (month + 1) + "/" + year + " " + hour + ":" + minute + ":" + mSecond
                            Log.d("DateSelected ", "Value :" + selectedStartDate)

                            try {
                                // Parsed in the device's default time zone, not the spinner's
                                // zone. On ParseException the stack trace is printed and the
                                // label, dates and customDateSelected stay unchanged.
                                calendarDate = simpleDateFormat.parse(selectedStartDate)
                                val day =
                                    DateFormat.format("dd", calendarDate) as String // 20
                                val monthString =
                                    DateFormat.format("MMM", calendarDate) as String // Jun


                                // The label puts the two-digit day after the month abbreviation
                                // but leaves hour and minute unpadded, so 09:07 shows as "Jun 05 ,
                                // 9:7".
                                val selectedDate = "$monthString $day" +" , "+hour+":"+minute
                                textView.setText(selectedDate)
                                customDateSelected = true
                                if (check == 1) {
                                    startDate = calendarDate
                                    if (endDate.before(startDate)) {
                                        endDate = startDate
                                        findViewById<TextView>(ViewIds.txtEndingDate).text = selectedDate
                                    }
                                } else {
                                    // The end pick is stored as it is; this path does not compare
                                    // it with startDate.
                                    endDate = calendarDate
                                }


                            } catch (e: ParseException) {
                                e.printStackTrace()
                            }

                        }

                    }, currentHour, currentMinute, false
                )
                timePickerDialog.show()

            }, now.get(Calendar.YEAR),
            now.get(Calendar.MONTH),
            now.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.show()
    }

    /**
     * Returns a new Calendar in the default zone on every call, so callers can shift or read one
     * without touching another built from the same Date.
     */
    private fun createCalendar(date: Date): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar
    }


    /**
     * Gives the zone's offset in force at the event's start, daylight saving included, as
     * "hours:minutes" with no zero padding. For +05:30 this is 19800000 ms, so hours 5
     * and minutes 330 - 300 = 30, giving "+5:30". A zero offset gives "0:0". A negative offset
     * takes its sign from hours alone: toHours truncates toward zero, so -03:30 gives -3 and
     * |(-210) - (-180)| = 30, giving "-3:30".
     */
    private fun formatUtcOffset(timeZone: TimeZone): String {
        val hours = TimeUnit.MILLISECONDS.toHours(timeZone.getOffset(startDate.time).toLong())
        val minutes = Math.abs(
            TimeUnit.MILLISECONDS.toMinutes(timeZone.getOffset(startDate.time).toLong()) - TimeUnit.HOURS.toMinutes(
                hours
            )
        )

        // "+" is added only for positive hours. Callers turn the result into hours with
        // offsetToHours, so "+2:0" becomes 2.0 and "+5:30" becomes 5.5.
        return (if (hours > 0) "+" else "") + hours + ":" + minutes
    }

    /**
     * Turns an "hours:minutes" offset from formatUtcOffset into fractional hours; the minutes
     * take the sign of the text, so "-3:30" gives -3.5.
     */
    private fun offsetToHours(offset: String): Double {
        val parts = offset.split(":")
        val hours = parts[0].toDouble()
        val minutes = parts[1].toDouble() / 60
        return if (offset.startsWith("-")) hours - minutes else hours + minutes
    }

    /**
     * Builds only the VEVENT block, with lines joined by "\n" and no VCALENDAR wrapper. SUMMARY is
     * always written, escaped through IcsEscaper. LOCATION and DESCRIPTION are added only when
     * non-blank, and the offset and alarm flag only affect timed events.
     */
    private fun buildIcsEventBody(
        title: String,
        isAllDay: Boolean,
        rawStartDate: Calendar,
        rawEndDate: Calendar,
        timeZoneOffsetHours: Double,
        withAutomaticAlarm: Boolean,
        location: String?,
        description: String?
    ): String {
        val builtEvent = StringBuilder()

        builtEvent.append("BEGIN:VEVENT").append("\n")

        builtEvent.append("SUMMARY:").append(IcsEscaper.escape(title))

        var formattedStart: String
        var formattedEnd: String
        // All-day stamps are plain yyyyMMdd dates built from the calendar fields, so the offset
        // and alarm arguments play no part.
        if (isAllDay) {
            formattedStart = formatIcsDate(
                rawStartDate.get(Calendar.YEAR),
                rawStartDate.get(Calendar.MONTH),
                rawStartDate.get(Calendar.DAY_OF_MONTH)
            )
            formattedEnd = formatIcsDate(
                rawEndDate.get(Calendar.YEAR),
                rawEndDate.get(Calendar.MONTH),
                rawEndDate.get(Calendar.DAY_OF_MONTH)
            )
        } else {
            // Cloned so the shifts below never change the caller's Calendars, which can be the
            // same instance for start and end.
            val tmpStart = rawStartDate.clone() as Calendar
            val tmpEnd = rawEndDate.clone() as Calendar
            // Subtracts the offset in minutes, e.g. 5.5 hours gives -330, so a 14:30 field value
            // becomes 09:00. A negative offset like -3.5 adds 210 minutes. toInt truncates toward
            // zero.
            tmpStart.add(Calendar.MINUTE, (-60 * timeZoneOffsetHours).toInt())
            tmpEnd.add(Calendar.MINUTE, (-60 * timeZoneOffsetHours).toInt())

            // Moves both stamps one more hour earlier, which keeps the event's length the same.
            if (withAutomaticAlarm) {
                tmpStart.add(Calendar.HOUR, -1)
                tmpEnd.add(Calendar.HOUR, -1)
            }

            // Fields are read after the adds, so Calendar's rollover applies: 02:00 minus 330
            // minutes reads as 20:30 on the previous day, with month and year following if needed.
            formattedStart = formatIcsDateTime(
                tmpStart.get(Calendar.YEAR),
                tmpStart.get(Calendar.MONTH),
                tmpStart.get(Calendar.DAY_OF_MONTH),
                tmpStart.get(Calendar.HOUR_OF_DAY),
                tmpStart.get(Calendar.MINUTE)
            )
            formattedEnd = formatIcsDateTime(
                tmpEnd.get(Calendar.YEAR),
                tmpEnd.get(Calendar.MONTH),
                tmpEnd.get(Calendar.DAY_OF_MONTH),
                tmpEnd.get(Calendar.HOUR_OF_DAY),
                tmpEnd.get(Calendar.MINUTE)
            )
        }

        // Each new property starts with "\n" because the SUMMARY line was written without a line
        // ending.
        builtEvent.append("\nDTSTART:").append(formattedStart)
        builtEvent.append("\nDTEND:").append(formattedEnd)

        // trim { it <= ' ' } removes spaces and control characters at both ends; a value that is
        // only such characters is left out completely.
        if (location != null && !location.trim { it <= ' ' }.isEmpty()) {
            builtEvent.append("\nLOCATION:").append(IcsEscaper.escape(location.trim { it <= ' ' }))
        }

        if (description != null && !description.trim { it <= ' ' }.isEmpty()) {
            builtEvent.append("\nDESCRIPTION:").append(IcsEscaper.escape(description.trim { it <= ' ' }))
        }


        builtEvent.append("\nEND:VEVENT")

        return builtEvent.toString()
    }

    /**
     * Writes the year as it is, then a two-digit month and day. Month index 0 to 8 (January to
     * September) gets a leading 0, so index 0 with day 7 gives "<year>0107".
     */
    private fun formatIcsDate(year: Int, monthZeroBased: Int, day: Int): String {
        val sb = StringBuilder()
        sb.append(year)
        if (monthZeroBased < 9)
            sb.append(0)
        sb.append(monthZeroBased + 1)
        if (day < 10)
            sb.append(0)
        sb.append(day)
        return sb.toString()
    }

    /**
     * Appends "T", a two-digit hour and minute, and a fixed "00Z", so seconds are always zero;
     * hour 9 and minute 5 give "...T090500Z".
     */
    private fun formatIcsDateTime(
        year: Int,
        monthZeroBased: Int,
        day: Int,
        hour: Int,
        minute: Int
    ): String {
        val sb = StringBuilder()
        sb.append(formatIcsDate(year, monthZeroBased, day)).append("T")
        if (hour < 10)
            sb.append(0)
        sb.append(hour)
        if (minute < 10)
            sb.append(0)
        sb.append(minute)
        sb.append("00Z")
        return sb.toString()
    }


    /**
     * Only a RESULT_OK carrying the request code that the generate click used closes this form as
     * well; any other result leaves the form open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BarcodeTypes.helper.getRequestCode() && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onBackPressed() {
        // ShareUtils.onBack runs first, then the screen always finishes.
        ShareUtils.onBack(this)
        finish()
    }


    /**
     * Sets up the form: title and icon, the ad banner frame hidden, the zone spinner filled, the
     * initial date labels and every click listener. The labels are built from the clock at
     * creation and are not refreshed later.
     */
    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calender)
        val viewTitle = findViewById<TextView>(ViewIds.tb_Title)
        viewTitle.text = (getString(R.string.txt_calender))

        val viewbackimg = findViewById<ImageView>(ViewIds.imgTitleIcon)
        Glide.with(applicationContext).load(R.drawable.ic_icon_calender).into(viewbackimg)

        // The banner frame is hidden right after the settings load is requested, and no other code
        // here shows it again.
        viewModel.loadAdSettings()
        findViewById<FrameLayout>(ViewIds.mSmartBanner).isVisible = false
        // These locals shadow the day field; today becomes "MMM dd , HH:mm" for the creation
        // moment, e.g. "Jun 20 , 14:05".
        var day = android.text.format.DateFormat.format("dd", Date()) as String // 20
        var monthString = android.text.format.DateFormat.format("MMM", Date()) as String // Jun

        var time = android.text.format.DateFormat.format("HH:mm", Date()) as String
        var today: String = "$monthString $day" + " , " + time


        // Spinner positions match indexes in this array one to one, which is why the generate
        // branches look up availableTimeZones[selectedItemPosition].
        val availableTimeZones: Array<String> = TimeZone.getAvailableIDs()

        val adapter = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            availableTimeZones
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(ViewIds.spinnerTimeZoneSelection).adapter = adapter
        Log.d("TimeZoneCheck ", "TimeZone.getDefault() : ")

        // preselect the device's own time zone
        for (i in 0 until adapter.count) {
            // If no ID equals the default zone's ID, the spinner stays on position 0, which it
            // selects when the adapter is set.
            var id = adapter.getItem(i)
            if (id.equals(TimeZone.getDefault().id)) {
                findViewById<Spinner>(ViewIds.spinnerTimeZoneSelection).setSelection(i)
            }
        }

        // A date-only label, shown on both date views while the all-day switch is on.
        var todayDate = "$monthString $day"

        findViewById<TextView>(ViewIds.txtStartDate).text = (today)


        val formatToReturn = SimpleDateFormat("HH:mm")

        // Formatting and then parsing "HH:mm" drops the date, so parsedTime is that clock time on
        // the epoch day in the default zone; adding 0 hours below changes nothing.
        val parsedTime = formatToReturn.parse(formatToReturn.format(Date()))
        val calendar = Calendar.getInstance()
        calendar.time = parsedTime
        calendar.add(Calendar.HOUR, 0)
        // The end label first shows only "HH:mm", while the start label has month, day and time.
        findViewById<TextView>(ViewIds.txtEndingDate).text = (formatToReturn.format(calendar.time))


        // all-day switch: date only and no time pickers when checked
        findViewById<SwitchMaterial>(ViewIds.btnSwitchCalender).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Toggling only swaps labels back to the creation-time texts; startDate, endDate
                // and customDateSelected are left as they are, so a pick made earlier is still
                // used after the switch is turned off.
                findViewById<TextView>(ViewIds.txtStartDate).text = (todayDate)
                findViewById<TextView>(ViewIds.txtEndingDate).text = (todayDate)

            } else {

                findViewById<TextView>(ViewIds.txtStartDate).text = (today)
                findViewById<TextView>(ViewIds.txtEndingDate).text = (formatToReturn.format(calendar.time))
            }
            // Hidden while all-day is on and shown again when it is turned off.
            findViewById<ConstraintLayout>(ViewIds.constraintLayout9).isVisible = !isChecked
        }



        // Runs the same path as the system back key, so ShareUtils.onBack also runs for this icon.
        findViewById<ImageView>(ViewIds.imgBack).setOnClickListener {
            onBackPressed()
        }



        // Passes 1, so a confirmed pick becomes startDate and can pull endDate forward.
        findViewById<ConstraintLayout>(ViewIds.layoutStartDate).setOnClickListener {
            showPickerDialog(findViewById<TextView>(ViewIds.txtStartDate), 1)
        }

        findViewById<ConstraintLayout>(ViewIds.layoutEndDate).setOnClickListener {
            // Passes 2, so a confirmed pick only replaces endDate.
            showPickerDialog(findViewById<TextView>(ViewIds.txtEndingDate), 2)
        }




        // Needs a non-empty title, description and location. It then takes one of three paths
        // (all-day, nothing picked, or picked dates), and each builds a Calender record and an
        // event text and starts GeneratedQrCodeActivity for a result. An exception anywhere is
        // caught and ignored, and the click then shows nothing.
        findViewById<ConstraintLayout>(ViewIds.layoutGenerate).setOnClickListener {
            try {
                var titleInput = findViewById<EditText>(ViewIds.edtTitle)?.text.toString()
                var title = titleInput.trim().toString()

                var description =  findViewById<AppCompatEditText>(ViewIds.edtDescription)?.getText().toString().trim().toString()
                var location =  findViewById<EditText>(ViewIds.edtLocation)?.getText().toString().trim().toString()
                // The spinner position, or null if the view is missing; -1 is the no-selection
                // case checked below.
                var timeZone = findViewById<Spinner>(ViewIds.spinnerTimeZoneSelection)?.selectedItemPosition

                // Each value was trimmed first, so text made only of whitespace counts as empty.
                if (title != "" && description != "" && location != "") {
                    if (findViewById<SwitchMaterial>(ViewIds.btnSwitchCalender).isChecked) {
                        customDateSelected = true
                        // Formatting today as dd-MM-yyyy and parsing it back drops the time,
                        // giving midnight today in the default zone; start and end are that same
                        // instant.
                        val df = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                        var date = df.parse(df.format(Date().time))
                        val startMillis: Long = createCalendar(date).timeInMillis
                        val endMillis = createCalendar(date).timeInMillis
                        // The all-day record passes 1 in both flag positions, where the
                        // picked-dates branch passes 0; the offset string is the one made by
                        // formatUtcOffset, e.g. "+5:30".
                        val calender = Calender(
                            title,
                            1,
                            startMillis,
                            endMillis,
                            formatUtcOffset(
                                TimeZone.getTimeZone(
                                    availableTimeZones[findViewById<Spinner>(
                                        ViewIds.spinnerTimeZoneSelection
                                    ).selectedItemPosition]
                                )
                            ),
                            1,
                            location,
                            description
                        )

                        val startCalendar = createCalendar(date)
                        val endCalendar = createCalendar(date)


                        // isAllDay is true, so DTSTART and DTEND are both today's yyyyMMdd and the
                        // offset computed here does not change the text.
                        val event: String = buildIcsEventBody(
                            title,
                            true,
                            startCalendar,
                            endCalendar,
                            formatUtcOffset(
                                TimeZone.getTimeZone(
                                    availableTimeZones[findViewById<Spinner>(
                                        ViewIds.spinnerTimeZoneSelection
                                    ).selectedItemPosition]
                                )
                            ).let { offsetToHours(it) },
                            true,
                            location,
                            description
                        )

                        // Logs the whole event text, including title, location and description.
                        Log.d("dateStringForStart ", "" + event)


                        // The request code from BarcodeTypes.helper is what lets onActivityResult
                        // close this form when the generated screen returns RESULT_OK.
                        val ii = Intent(this, GeneratedQrCodeActivity::class.java)
                        ii.putExtra("mActivityName", getString(R.string.txt_calender))
                        ii.putExtra("StringData", event)
                        ii.putExtra("object", calender)
                        ii.putExtra("mGeneric_Value", title)
                        startActivityForResult(ii, BarcodeTypes.helper.getRequestCode())

                    } else {
                        // No pick has happened, so the event uses the current moment and is
                        // written as an all-day event for today.
                        if (!customDateSelected) {
                            if (timeZone != null) {
                                // Only a spinner with no selection is refused in both timed
                                // branches, and a toast asks for a time instead.
                                if (timeZone >= 0) {
                                    // Adding 0 hours leaves the current time as it is, so start
                                    // and end millis are the same instant.
                                    val instance = Calendar.getInstance()
                                    instance.setTime(Date())
                                    instance.add(Calendar.HOUR, 0)

                                    // The stored millis and the event text below both take the
                                    // current date; the text writes it as a date only.
                                    val startMillis: Long =
                                        instance.timeInMillis
                                    val endMillis = instance.timeInMillis
                                    val calender = Calender(
                                        title,
                                        1,
                                        startMillis,
                                        endMillis,
                                        formatUtcOffset(
                                            TimeZone.getTimeZone(
                                                availableTimeZones[findViewById<Spinner>(
                                                    ViewIds.spinnerTimeZoneSelection
                                                ).selectedItemPosition]
                                            )
                                        ),
                                        1,
                                        location,
                                        description
                                    )

                                    // One Calendar serves as both start and end; with isAllDay
                                    // true it is only read, never shifted.
                                    val startCalendar = instance
                                    val endCalendar = instance


                                    val event: String = buildIcsEventBody(
                                        title,
                                        true,
                                        startCalendar,
                                        endCalendar,
                                        formatUtcOffset(
                                            TimeZone.getTimeZone(
                                                availableTimeZones[findViewById<Spinner>(
                                                    ViewIds.spinnerTimeZoneSelection
                                                ).selectedItemPosition]
                                            )
                                        ).let { offsetToHours(it) },
                                        true,
                                        location,
                                        description
                                    )


                                    // Logs the same full event text as the other branches.
                                    Log.d("dateStringForStart ", "" + event)

                                    val ii = Intent(this@CalenderActivity, GeneratedQrCodeActivity::class.java)
                                    ii.putExtra("mActivityName", getString(R.string.txt_calender))
                                    ii.putExtra("object", calender)
                                    ii.putExtra("StringData", event)
                                    ii.putExtra("mGeneric_Value", title)
                                    startActivityForResult(ii, BarcodeTypes.helper.getRequestCode())
                                } else {
                                    Toast.makeText(
                                        this@CalenderActivity,
                                        getString(R.string.txt_please_select_time),
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                            }
                        } else {
                            if (timeZone != null) {
                                if (timeZone >= 0) {

                                    // Uses the picked dates. A start never picked still holds the
                                    // activity's creation time; an end never picked holds that
                                    // time or, if later, the picked start.
                                    val startMillis = createCalendar(startDate).timeInMillis
                                    val endMillis = createCalendar(endDate).timeInMillis

                                    // The record keeps the picked millis; its offset text comes
                                    // from the zone in force at startDate.
                                    val calender = Calender(
                                        title,
                                        0,
                                        startMillis,
                                        endMillis,
                                        formatUtcOffset(
                                            TimeZone.getTimeZone(
                                                availableTimeZones[findViewById<Spinner>(
                                                    ViewIds.spinnerTimeZoneSelection
                                                ).selectedItemPosition]
                                            )
                                        ),
                                        0,
                                        location,
                                        description
                                    )

                                    customDateSelected = true

                                    val startCalendar = createCalendar(startDate)
                                    val endCalendar = createCalendar(endDate)


                                    // The only call here with isAllDay false, so both stamps are
                                    // shifted by the zone's hours and written with "Z"; for +5:30,
                                    // a 14:30 start becomes 090000Z.
                                    val event: String = buildIcsEventBody(
                                        title,
                                        false,
                                        startCalendar,
                                        endCalendar,
                                        formatUtcOffset(
                                            TimeZone.getTimeZone(
                                                availableTimeZones[findViewById<Spinner>(
                                                    ViewIds.spinnerTimeZoneSelection
                                                ).selectedItemPosition]
                                            )
                                        ).let { offsetToHours(it) },
                                        false,
                                        location,
                                        description
                                    )

                                    Log.d("dateStringForStart ", "" + event)

                                    val ii = Intent(this@CalenderActivity, GeneratedQrCodeActivity::class.java)
                                    ii.putExtra("mActivityName", getString(R.string.txt_calender))
                                    ii.putExtra("StringData", event)
                                    ii.putExtra("object", calender)
                                    ii.putExtra("mGeneric_Value", title)
                                    startActivityForResult(ii, BarcodeTypes.helper.getRequestCode())
                                } else {
                                    Toast.makeText(
                                        this@CalenderActivity,
                                        getString(R.string.txt_please_select_time),
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                            }
                        }
                    }
                } else {
                    // Shown when any of the three trimmed fields is empty; no dates or flags
                    // change.
                    Toast.makeText(
                        this@CalenderActivity,
                        getString(R.string.txt_please_fill_all_feilds),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {

            }
        }


    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
