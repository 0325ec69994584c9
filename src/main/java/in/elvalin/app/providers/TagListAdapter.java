/*
 * Shows a list of tag items, each with a title, a quantity slider and a delete icon, using a row
 * layout chosen by the caller. getView recycles rows through ViewHolder and asks the database
 * whether the item is added, to decide on the delete icon. It shows the slider only for selected
 * items. Slider drags write the quantity straight into the TagItem and report the final value
 * through UpdateItemListener; delete taps report the position the same way.
 */
package in.elvalin.app.providers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinTextView;
import in.elvalin.app.models.TagItem;
import in.elvalin.app.utilities.DatabaseOperations;

import java.util.ArrayList;

public class TagListAdapter extends BaseAdapter {


    static class ViewHolder {
        @InjectView(R.id.tag_title)
        ElvaLinTextView mTagTitle;
        @InjectView(R.id.quantity_text)
        ElvaLinTextView mQuantityText;
        @InjectView(R.id.slider)
        SeekBar mSlider;
        @InjectView(R.id.slider_container)
        LinearLayout mSliderContainer;
        @InjectView(R.id.delete_item)
        ImageView mDeleteItem;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    private ArrayList<TagItem> tagList;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Layout resource id inflated for each row. It must contain every id that ViewHolder injects.
     */
    int tagRowLayout;
    UpdateItemListener updateItemListener;


    public TagListAdapter(ArrayList<TagItem> items, Context context, UpdateItemListener updateItemListener, int tagRowLayout) {
        this.tagList = items;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.updateItemListener = updateItemListener;
        this.tagRowLayout = tagRowLayout;
    }

    @Override
    public int getCount() {
        return tagList.size();
    }

    @Override
    public TagItem getItem(int i) {
        return tagList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(tagRowLayout, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final TagItem tagItem = getItem(position);
        String title = tagItem.getItemName();

        // A database lookup runs on every bind, so the delete icon follows the stored state each
        // time the row is redrawn.
        if (DatabaseOperations.isItemAdded(tagItem.getId())) {
            holder.mDeleteItem.setVisibility(View.VISIBLE);
        } else {
            holder.mDeleteItem.setVisibility(View.GONE);
        }


        holder.mQuantityText.setText(Integer.toString(tagItem.getQuantity()));

        // Detach the listener of a recycled row so it does not update its previous item
        holder.mSlider.setOnSeekBarChangeListener(null);
        // With no listener attached, setting the stored quantity neither writes back into the item
        // nor calls the host.
        holder.mSlider.setProgress(tagItem.getQuantity());
        // onProgressChanged updates the label and the item on every step of a drag. The host hears
        // only the final progress, in onStopTrackingTouch, paired with the position captured at
        // bind.
        holder.mSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                holder.mQuantityText.setText("" + progress);
                tagItem.setQuantity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateItemListener.updateItem(position, seekBar.getProgress());
            }
        });
        // Visibility is set both ways because a recycled row may come from a selected item.
        if (tagItem.isSelected()) {
            holder.mSliderContainer.setVisibility(View.VISIBLE);
        } else {
            holder.mSliderContainer.setVisibility(View.GONE);
        }

        // Only the position is reported, so the host maps it back to the list item itself.
        holder.mDeleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateItemListener.deleteItem(position);
            }
        });
        holder.mTagTitle.setText(title);

        return view;
    }

    public interface UpdateItemListener {
        public void updateItem(int position, int quantity);

        public void deleteItem(int position);
    }
}
