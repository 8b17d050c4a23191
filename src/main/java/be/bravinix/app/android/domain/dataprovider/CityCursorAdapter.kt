/*
 * Backs a city suggestion list. Typed text is sent as a prefix query to the city content provider,
 * each row is shown as the zipcode followed by the city, and a chosen row converts back to that
 * same text.
 */
package be.bravinix.app.android.domain.dataprovider

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.TextView
import be.bravinix.app.android.R

/**
 * The adapter starts with no cursor, and rows appear only once a filter query supplies one.
 */
class CityCursorAdapter(private val context: Context) : CursorAdapter(context, null, true) {

    override fun convertToString(cursor: Cursor?): CharSequence {
        return StringBuilder()
            .append(cursor?.getString(cursor.getColumnIndex("zipcode")))
            .append(" ")
            .append(cursor?.getString(cursor.getColumnIndex("city")))
            .toString()
    }

    /**
     * Typing "10" matches rows whose city or zipcode starts with 10, sorted by zipcode and then
     * city. A null sequence becomes the pattern "null%".
     */
    override fun runQueryOnBackgroundThread(sequence: CharSequence?): Cursor? {
        val uriString = "content://be.bravinix.app.android.domain.dataprovider.CityContentProvider/city"
        val cityUri = Uri.parse(uriString)

        return this.context.contentResolver.query(
            cityUri, null, "city like ? OR zipcode like ?",
            arrayOf("$sequence%", "$sequence%"), "zipcode asc, city asc"
        )
    }

    override fun newView(context: Context?, cursor: Cursor?, viewGroup: ViewGroup?): View {
        val inflater = LayoutInflater.from(context)
        return inflater.inflate(R.layout.list_item_city, viewGroup, false)
    }

    override fun bindView(view: View, context: Context?, cursor: Cursor) {
        val city = StringBuilder().append(cursor.getString(cursor.getColumnIndex("zipcode"))).append(" ").append(cursor.getString(cursor.getColumnIndex("city"))).toString()
        view.findViewById<TextView>(R.id.tv_city).text = city

    }
}
