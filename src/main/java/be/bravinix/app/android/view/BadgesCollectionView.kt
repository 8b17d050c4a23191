/*
 * Fills two table rows with round badge images loaded from URIs, replacing whatever the rows held
 * before. The first five badges go into the first row and the next four into the second. The tenth
 * slot becomes a text counter of the remaining badges. Images are loaded through the app-wide
 * image loader into each inflated badge view.
 */
package be.bravinix.app.android.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.BadgeImageBinding
import be.bravinix.app.android.binding.BadgesCollectionBinding
import be.bravinix.app.android.ui.App
import org.jetbrains.anko.textColor

class BadgesCollectionView(context: Context, attrs: AttributeSet?): TableLayout(context, attrs) {

    private val binding: BadgesCollectionBinding = BadgesCollectionBinding.inflate(LayoutInflater.from(context), this, true)

    fun setBadges(badges: List<Uri>){
        //First clean up the badge rows
        binding.rowBadge1.removeAllViews()
        // Both rows are cleared first, so calling this again does not add badges on top of the old
        // ones.
        binding.rowBadge2.removeAllViews()

        val nbImages = badges.size
        for(i in 0 until nbImages){
            // Items from index 10 on are skipped; the counter placed at index 9 stands for them.
            if(i < 10) {
                //Inflate a badge circle
                val badgeView = LayoutInflater.from(context).inflate(R.layout.view_badge_circle, null)
                val b = BadgeImageBinding.bind(badgeView)

                //Depending on the index of the item, add it to one of the rows. From the 10th item on, they will not fit.
                if (i < 5) {
                    binding.rowBadge1.addView(badgeView)
                } else if (i == 9) {
                    val extra = TextView(context)
                    extra.gravity = Gravity.CENTER
                    extra.textSize = 18f
                    extra.textColor = ResourcesCompat.getColor(resources, R.color.text_black, null)
                    extra.typeface = ResourcesCompat.getFont(context, R.font.neutra2display_bold)
                    // With 12 badges the counter reads "+ 3": indices 0 to 8 are shown as images,
                    // and 9, 10 and 11 are counted.
                    extra.text = "+ " + (nbImages - 9).toString()
                    val lp = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT)
                    val px = 5
                    lp.leftMargin = px
                    binding.rowBadge2.addView(extra, lp)
                } else{
                    binding.rowBadge2.addView(badgeView)
                }

                //Load the image based on the uri provided
                App.picasso.load(badges[i]).into(b.badgeImage)
            }
        }
    }



}
