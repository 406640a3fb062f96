/*
 * Shows a list of records in a RecyclerView, one row per item with its date and a three-star
 * rating drawn in half-star steps. Rows are inflated from one layout. onBindViewHolder fills each
 * row from the shared list by position and gives the first and last rows their own outer margins.
 * Each row's holder drops repeat clicks within 500 ms and passes the rest, with the adapter
 * position, to itemClickListener.
 */
package vic.tools.ppebundle.contain.ui.fragment.settings.records

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ui.click.DimenUtil

class RecordsListAdapter(private val context: Context, data: ArrayList<RecordsListDataItem>) : RecyclerView.Adapter<RecordsListAdapter.RecordViewHolder>() {

    /**
     * Holds the list passed in, not a copy, so the row count and bound values follow any change
     * the caller makes to that list.
     */
    private val records: ArrayList<RecordsListDataItem> = data
    private val recordsData: ArrayList<RecordsListDataItem> = data
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Null here. Clicks with no listener still reset the debounce time.
     */
    private var itemClickListener: OnItemClickListener? = null

    inner class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Starts at zero, so the first click always passes the 500 ms check.
         */
        private var lastClickTime: Long = 0
        val layoutOutside: LinearLayout = itemView.findViewById(R.id.cus_records_item_lay_outside)
        val dateText: TextView = itemView.findViewById(R.id.cus_records_item_txt_date)
        val starOne: ImageView = itemView.findViewById(R.id.cus_records_item_img_star_one)
        val starTwo: ImageView = itemView.findViewById(R.id.cus_records_item_img_star_two)
        val starThree: ImageView = itemView.findViewById(R.id.cus_records_item_img_star_three)

        override fun onClick(v: View) {
            // ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - lastClickTime < 500) {
                return
            }
            if (itemClickListener != null) {
                itemClickListener?.onItemClick(v, adapterPosition)
            }
            // Set only for clicks that pass, so ignored clicks do not extend the window: clicks at
            // 1000, 1300 and 1600 ms pass the first and third.
            lastClickTime = System.currentTimeMillis()
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    override fun getItemCount(): Int {
        return records.size
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        holder.dateText.text = records[position].date

        //set the stars

        var imgStarOne: Drawable? = ContextCompat.getDrawable(context,R.drawable.ic_star_empty_24_black)
        var imgStarTwo: Drawable? = ContextCompat.getDrawable(context,R.drawable.ic_star_empty_24_black)
        var imgStarThree: Drawable? = ContextCompat.getDrawable(context,R.drawable.ic_star_empty_24_black)

        // dateLevel counts half-stars: 3 gives full, half, empty and 6 gives three full. Values
        // outside 1 to 6 leave all three stars empty.
        when(records[position].dateLevel){
            1->{
                imgStarOne = ContextCompat.getDrawable(context,R.drawable.ic_star_half_24_black)
            }
            2->{
                imgStarOne = ContextCompat.getDrawable(context,R.drawable.ic_star_24_black)
            }
            3->{
                imgStarOne = ContextCompat.getDrawable(context,R.drawable.ic_star_24_black)
                imgStarTwo = ContextCompat.getDrawable(context,R.drawable.ic_star_half_24_black)
            }
            4->{
                imgStarOne = ContextCompat.getDrawable(context,R.drawable.ic_star_24_black)
                imgStarTwo = ContextCompat.getDrawable(context,R.drawable.ic_star_24_black)
            }
            5->{
                imgStarOne = ContextCompat.getDrawable(context,R.drawable.ic_star_24_black)
                imgStarTwo = ContextCompat.getDrawable(context,R.drawable.ic_star_24_black)
                imgStarThree = ContextCompat.getDrawable(context,R.drawable.ic_star_half_24_black)
            }
            6->{
                imgStarOne = ContextCompat.getDrawable(context,R.drawable.ic_star_24_black)
                imgStarTwo = ContextCompat.getDrawable(context,R.drawable.ic_star_24_black)
                imgStarThree = ContextCompat.getDrawable(context,R.drawable.ic_star_24_black)
            }
        }

        // All three stars are set on every bind, so a recycled holder never keeps an earlier
        // record's stars.
        holder.starOne.background = imgStarOne
        holder.starTwo.background = imgStarTwo
        holder.starThree.background = imgStarThree

        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT)

        // Branch order matters: in a one-item list position 0 is also the last, so it gets the
        // last-row margins. Middle rows get no new params and keep those of the inflated layout.
        when {
            position == records.size-1 -> {
                params.setMargins(DimenUtil.dpToPx(context,16f), DimenUtil.dpToPx(context,8f), DimenUtil.dpToPx(context,16f), DimenUtil.dpToPx(context,16f))
                holder.layoutOutside.layoutParams = params
            }
            position == 0 -> {
                params.setMargins(DimenUtil.dpToPx(context,16f), DimenUtil.dpToPx(context,16f), DimenUtil.dpToPx(context,16f), DimenUtil.dpToPx(context,0f))
                holder.layoutOutside.layoutParams = params
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        val view: View = inflater.inflate(R.layout.custom_records_list_item, parent, false)
        return RecordViewHolder(view)
    }

    /**
     * Ids equal positions, so an id follows the slot, not the record.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives each row its own view type, so a holder is reused only for the
     * same position. This keeps first- and last-row margins out of middle rows.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
