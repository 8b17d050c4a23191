/*
 * Spinner adapter that shows each PerformanceType as an icon and a title from the same item
 * layout. Both methods look up the icon and title resource ids on the item at the given position.
 * The open list uses one font, hides the arrow and has a light blue background, while the closed
 * spinner uses a titling font and keeps the arrow.
 */
package be.bravinix.app.android.performances

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import be.bravinix.app.android.R
import be.bravinix.app.android.performances.types.PerformanceType
import org.jetbrains.anko.imageResource

class PerformanceTypeAdapter(
    context: Context,
    private val items: List<PerformanceType>,
) : ArrayAdapter<PerformanceType>(context, 0, items) {
    /**
     * Each holds the last view returned by getView or getDropDownView respectively.
     */
    lateinit var itemView: View
    lateinit var dropdownItemView: View

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call and convertView is not used.
        dropdownItemView = LayoutInflater.from(context).inflate(R.layout.item_spinner_dropdown_performance_type, parent, false)

        val typeImage = dropdownItemView.findViewById<ImageView>(R.id.imgType)
        typeImage.imageResource = items[position].iconResId

        val typeText = dropdownItemView.findViewById<TextView>(R.id.tvType)
        typeText.typeface = ResourcesCompat.getFont(context, R.font.alegreyasans_regular)
        typeText.text = context.getString(items[position].titleResId)
        typeText.isAllCaps = false

        // Hiding the arrow and tinting the background set the open list's rows apart from the
        // closed spinner's view.
        dropdownItemView.findViewById<ImageView>(R.id.imgArrowDown).visibility = View.GONE
        dropdownItemView.setBackgroundResource(R.color.light_blue)

        return dropdownItemView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        if (convertView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_spinner_dropdown_performance_type, parent, false)

            val typeImage = itemView.findViewById<ImageView>(R.id.imgType)
            typeImage.imageResource = items[position].iconResId

            val typeText = itemView.findViewById<TextView>(R.id.tvType)
            // The closed spinner uses a titling font, unlike the regular font in the drop-down
            // rows, and keeps its arrow visible.
            typeText.typeface = ResourcesCompat.getFont(context, R.font.neutra2display_titling)
            typeText.text = context.getString(items[position].titleResId)
        } else {
            itemView = convertView
        }
        return itemView
    }
}
