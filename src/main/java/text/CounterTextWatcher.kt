package text

import android.text.Editable
import android.text.TextWatcher
import com.quanoro.application.activity.BugReportActivity
import com.quanoro.incognito.R

/**
 * Keeps the bug report's counter and send button in step with the text: the button takes clicks
 * only past 100 characters, as BugReportActivity sets it up at creation.
 */
class CounterTextWatcher(private val activity: BugReportActivity, private val kind: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val binding = activity.binding
        val ready = s.length > 100
        binding.counter.text = "${activity.getString(R.string.crash_report_counter)} ${s.length}/100"
        binding.sendReport.alpha = if (ready) 1.0f else 0.5f
        binding.sendReport.isClickable = ready
        binding.sendReport.isFocusable = ready
    }
}
