/*
 * Each add method creates its widgets and hooks a listener that passes the edited value to the
 * caller. It then hands the widgets to the private add helper, which stacks them in a padded
 * vertical row with an optional dimmed summary beneath. The helper appends that row to body and
 * wraps it in a ModRow. Rows appear in body in call order, and addChoice is addOptions with values
 * mapped to and from indices.
 */
package com.soldenex.android.port.settings

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.soldenex.android.mods.timeofday.TimeOfDay

/** Builds the rows of one settings page into [body]; each row reports its edits to its callback. */
class ModRows(private val context: Context, private val body: LinearLayout) {
    fun addSwitch(title: String, summary: String?, checked: Boolean, onChange: (Boolean) -> Unit): ModRow {
        val toggle = Switch(context)
        toggle.text = title
        // The state is set before the listener is attached, so building the row never reports the
        // initial value as an edit.
        toggle.isChecked = checked
        toggle.setOnCheckedChangeListener { _, on -> onChange(on) }
        return add(summary, toggle)
    }

    /** A slider over [range], labelled with its value and [unit]. */
    fun addSlider(title: String, summary: String?, unit: String, range: IntRange, value: Int, onChange: (Int) -> Unit): ModRow {
        val label = TextView(context)
        label.text = "$title: $value$unit"
        val bar = SeekBar(context)
        // SeekBar counts from 0, so the range is shifted down: for 50..200, max is 150 and a value
        // of 100 is progress 50. A value outside the range is shown clamped, so 300 becomes
        // progress 150, and onChange is not called.
        bar.max = range.last - range.first
        bar.progress = value.coerceIn(range) - range.first
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // fromUser is ignored, so any later progress change, from touch or from code,
                // reaches onChange as range.first plus progress.
                val picked = range.first + progress
                label.text = "$title: $picked$unit"
                onChange(picked)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        return add(summary, label, bar)
    }

    /** A choice among [choices], each shown with its label and summary. */
    fun addChoice(title: String, choices: List<Choice>, current: TimeOfDay, onPick: (TimeOfDay) -> Unit): ModRow =
        addOptions(title, choices.map { it.label + "\n" + it.summary }, choices.indexOfFirst { it.value == current }) {
            onPick(choices[it].value)
        }

    /** A choice among [labels]; [onPick] gets the index picked. */
    fun addOptions(title: String, labels: List<String>, selected: Int, onPick: (Int) -> Unit): ModRow {
        val heading = TextView(context)
        heading.text = title
        val group = RadioGroup(context)
        labels.forEachIndexed { i, text ->
            val option = RadioButton(context)
            // RadioGroup reports the checked button by view id, so each option needs a unique one;
            // the listener below turns that id back into a position with indexOfChild.
            option.id = View.generateViewId()
            option.text = text
            group.addView(option)
            if (i == selected) option.isChecked = true
        }
        // This is attached after the initial check, so only later picks call onPick.
        group.setOnCheckedChangeListener { g, id -> onPick(g.indexOfChild(g.findViewById(id))) }
        return add(null, heading, group)
    }

    private fun add(summary: String?, vararg views: View): ModRow {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.VERTICAL
        // This is 8dp top and bottom in pixels, so density 2.75 gives 22.
        val pad = (8 * context.resources.displayMetrics.density).toInt()
        row.setPadding(0, pad, 0, pad)
        for (v in views) row.addView(v, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        if (summary != null) {
            val text = TextView(context)
            text.text = summary
            text.alpha = 0.7f
            row.addView(text)
        }
        body.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return ModRow(row)
    }
}
