/*
 * A dialog for entering a new performance or editing an existing one: a step count for walking or
 * minutes for another activity, plus a date. newEditInstance packs the existing values into
 * arguments, and onViewCreated reads them and turns on edit mode. setupTypeSpinner then shows only
 * the field that fits the selected type, and setupDatePicker keeps the shared date Calendar and
 * its label in step. On the button, validateInput checks the form, the button is swapped for a
 * progress bar, and addPerformance or updatePerformance sends the data to PerformanceDataProvider.
 * Its success callback dismisses the dialog, and its failure callback restores the button and
 * shows an error dialog.
 */
package be.bravinix.app.android.performances

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.ManualPerformanceDialogBinding
import be.bravinix.app.android.domain.dataprovider.PerformanceDataProvider
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.extensions.showGeneralErrorDialog
import be.bravinix.app.android.extensions.showNoConnectionDialog
import be.bravinix.app.android.performances.types.PerformanceType
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Bundle keys shared by newEditInstance, which writes them, and onViewCreated, which reads each
 * one only if it is present.
 */
private const val ARG_ID = "ARG_ID"
private const val ARG_TYPE = "ARG_TYPE"
private const val ARG_STEPS = "ARG_STEPS"
private const val ARG_DURATION = "ARG_DURATION"
private const val ARG_DATE = "ARG_DATE"
private const val ARG_IS_EDIT = "ARG_IS_EDIT"

class ManualPerformanceDialogFragment : DialogFragment() {
    /**
     * The spinner's items in position order; setupTypeSpinner assigns it and uses indexOf on it to
     * preselect the current type.
     */
    lateinit var list: List<PerformanceType>

    // Properties
    private var editMode: Boolean = false
    /**
     * Set only from ARG_ID; updatePerformance requires it to be non-null, so edit mode depends on
     * newEditInstance having supplied an id.
     */
    private var performanceId: String? = null
    /**
     * Holds both the chosen day and a time of day; it starts at the moment of creation, may be
     * replaced by ARG_DATE, and the picker changes only its day fields.
     */
    private val date: Calendar = Calendar.getInstance()
    /**
     * Starts as WALKING, may be replaced by ARG_TYPE, and is then overwritten by the spinner
     * listener.
     */
    private var selectedType: PerformanceType = PerformanceType.WALKING

    // View binding
    private var binding: ManualPerformanceDialogBinding? = null
    /**
     * Valid only between onCreateView and the view's teardown; the !! throws outside that window.
     */
    private val requireBinding get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ManualPerformanceDialogBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Makes the dialog as wide as the screen while its height follows the content; the dialog
        // window exists by onStart.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Process arguments
        arguments?.let { args ->
            if (args.containsKey(ARG_ID)) {
                performanceId = args.getString(ARG_ID)
            }

            if (args.containsKey(ARG_TYPE)) {
                // valueOf throws IllegalArgumentException if the stored name matches no
                // PerformanceType constant; a null string keeps the current type.
                selectedType = args.getString(ARG_TYPE)?.let { PerformanceType.valueOf(it) } ?: selectedType
            }

            if (args.containsKey(ARG_DATE)) {
                date.timeInMillis = args.getLong(ARG_DATE)
            }

            if (args.containsKey(ARG_DURATION)) {
                // Both fields are filled whatever the type and only their visibility differs, so a
                // walking entry with duration 0 leaves "0" in the hidden duration field.
                requireBinding.editDuration.setText(args.getInt(ARG_DURATION).toString(), TextView.BufferType.NORMAL)
            }

            if (args.containsKey(ARG_STEPS)) {
                requireBinding.editSteps.setText(args.getInt(ARG_STEPS).toString(), TextView.BufferType.NORMAL)
            }

            if (args.containsKey(ARG_IS_EDIT)) {
                editMode = args.getBoolean(ARG_IS_EDIT)
            }
        }

        // Set up UI components
        setupTypeSpinner()
        // Writes the label from date, so date must already hold any ARG_DATE value.
        setupDatePicker()

        // Setup title and button
        if (editMode) {
            requireBinding.tvTitle.text = getString(R.string.add_performance_title_update)
        } else {
            requireBinding.tvTitle.text = getString(R.string.add_performance_title)
        }

        requireBinding.btnAdd.text = if (editMode) {
            getString(R.string.add_performance_update)
        } else {
            getString(R.string.add_performance_add)
        }
        requireBinding.btnAdd.onClick {
            if (validateInput()) {
                requireBinding.btnAdd.visibility = View.GONE
                requireBinding.pbAdd.visibility = View.VISIBLE
                // toIntOrNull yields null for blank text, non-numeric text or a value outside the
                // Int range; in add mode, a blank hidden field is therefore passed on as null.
                val steps = requireBinding.editSteps.text.toString().toIntOrNull()
                val duration = requireBinding.editDuration.text.toString().toIntOrNull()

                if (editMode) {
                    var finalDuration = duration
                    var finalSteps = steps

                    // In edit mode the hidden field still holds its prefilled value, so the value
                    // for the unused kind is forced to 0. For example, editing a walking entry
                    // with 3000 steps and 25 minutes sends a duration of 0.
                    if (selectedType == PerformanceType.WALKING) finalDuration = 0
                    if (selectedType == PerformanceType.OTHER) finalSteps = 0

                    updatePerformance(finalSteps, finalDuration)
                } else {
                    addPerformance(steps, duration)
                }
            }
        }
    }

    private fun setupTypeSpinner() {
        list = listOf(
            PerformanceType.WALKING,
            PerformanceType.OTHER,
        )

        val adapter = PerformanceTypeAdapter(
            activity!!,
            list,
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item)
        requireBinding.spinnerType.adapter = adapter
        requireBinding.spinnerType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner also reports its initial selection here, so the visibility of the
                // steps and duration rows is settled once it lays out.
                selectedType = adapter.getItem(position)!!

                when (selectedType) {
                    PerformanceType.WALKING -> {
                        requireBinding.llSteps.visibility = View.VISIBLE
                        requireBinding.llDuration.visibility = View.GONE
                    }
                    PerformanceType.OTHER -> {
                        requireBinding.llSteps.visibility = View.GONE
                        requireBinding.llDuration.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        // indexOf gives -1 if selectedType is not one of the two listed types; otherwise it gives
        // 0 for WALKING and 1 for OTHER.
        val selectedTypePosition = list.indexOf(selectedType)
        requireBinding.spinnerType.setSelection(selectedTypePosition)
    }

    private fun setupDatePicker() {
        requireBinding.editDate.onClick {
            val datePickerDialog = DatePickerDialog(activity!!, { _, year, month, day ->
                date.set(Calendar.YEAR, year)
                date.set(Calendar.MONTH, month)
                date.set(Calendar.DAY_OF_MONTH, day)
                // Today with an entry's later time of day would be refused as a future date
                if (date.time.after(Date())) date.time = Date()
                updateDateLabel()
            }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
            // Stops the picker from offering days after today.
            datePickerDialog.datePicker.maxDate = (Date().time)
            datePickerDialog.show()
        }

        // Sets the initial label before any click.
        updateDateLabel()
    }

    private fun updateDateLabel() {
        // Pads day and month to two digits and prints a four-digit year, using the default locale.
        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
        val today = Calendar.getInstance()

        // Compares calendar fields only, so any time on the current day shows the "today" string
        // instead of a formatted date.
        if (
            date.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
            date.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
            date.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
        ) {
            requireBinding.editDate.setText(
                getString(R.string.add_performance_today),
                TextView.BufferType.NORMAL,
            )
        } else {
            requireBinding.editDate.setText(
                simpleDateFormat.format(date.time),
                TextView.BufferType.NORMAL,
            )
        }
    }

    /**
     * Checks every rule and marks each failing field rather than stopping at the first failure;
     * returns false if any rule fails.
     */
    private fun validateInput(): Boolean {
        var isValid = true

        // validate for date
        if (date.time.after(Date())) {
            requireBinding.editDate.error = getString(R.string.add_performance_error_future_date)
            isValid = false
        } else {
            requireBinding.editDate.error = null
        }

        // validate for steps
        if (requireBinding.editSteps.text.isBlank() && selectedType == PerformanceType.WALKING) {
            requireBinding.editSteps.error = getString(R.string.add_performance_error_steps)
            isValid = false
        }

        // validate for minutes
        if (requireBinding.editDuration.text.isBlank() && selectedType == PerformanceType.OTHER) {
            requireBinding.editDuration.error = getString(R.string.add_performance_error_minutes)
            isValid = false
        }

        return isValid
    }

    private fun addPerformance(steps: Int?, duration: Int?) {
        // The first callback runs on success and closes the dialog. The second receives an
        // `ErrorCode` and reopens the form for another try.
        PerformanceDataProvider.addPerformance(
            activity!!,
            steps,
            date.time,
            duration,
            selectedType,
            {
                dismiss()
            },
            {
                // Reverses the swap made on click, so the user can try again.
                requireBinding.btnAdd.visibility = View.VISIBLE
                requireBinding.pbAdd.visibility = View.GONE

                when (it) {
                    // A missing connection gets its own dialog; every other code goes to the
                    // general dialog along with the code.
                    ErrorCode.GENERAL_NO_CONNECTION -> showNoConnectionDialog()
                    else -> showGeneralErrorDialog(it)
                }
            },
        )
    }

    private fun updatePerformance(steps: Int?, duration: Int?) {
        // The !! throws if edit mode was enabled without an ARG_ID; newEditInstance always sets
        // both together.
        PerformanceDataProvider.updatePerformance(
            activity!!,
            performanceId!!,
            steps,
            date.time,
            duration,
            selectedType,
            {
                dismiss()
            },
            {
                requireBinding.btnAdd.visibility = View.VISIBLE
                requireBinding.pbAdd.visibility = View.GONE

                when (it) {
                    ErrorCode.GENERAL_NO_CONNECTION -> showNoConnectionDialog()
                    else -> showGeneralErrorDialog(it)
                }
            },
        )
    }

    companion object {
        /**
         * No arguments are set, so the dialog opens in add mode with WALKING, the current time and
         * empty fields.
         */
        fun newInstance() = ManualPerformanceDialogFragment()

        fun newEditInstance(
            id: String,
            type: PerformanceType,
            date: Long,
            steps: Int,
            duration: Int,
        ): ManualPerformanceDialogFragment {
            val fragment = ManualPerformanceDialogFragment()
            val bundle = Bundle()
            bundle.putString(ARG_ID, id)
            // The type is stored by its name and read back with valueOf in onViewCreated.
            bundle.putString(ARG_TYPE, type.name)
            bundle.putLong(ARG_DATE, date)
            bundle.putInt(ARG_STEPS, steps)
            bundle.putInt(ARG_DURATION, duration)
            bundle.putBoolean(ARG_IS_EDIT, true)
            fragment.arguments = bundle
            return fragment
        }
    }
}
