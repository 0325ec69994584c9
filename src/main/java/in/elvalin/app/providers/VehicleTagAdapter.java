/*
 * Shows each vehicle of the given list as one row, inflated from a layout resource the caller
 * chooses. The only view it fills is a title that joins the vehicle's type, model and category.
 * Rows are recycled through a holder stored in the view's tag.
 */
package in.elvalin.app.providers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinTextView;
import in.elvalin.app.models.VehicleDetail;

import java.util.ArrayList;

public class VehicleTagAdapter extends BaseAdapter{
    private ArrayList<VehicleDetail> vehicleList;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Layout resource inflated for every row; it must contain a vehicle_title view, or binding the
     * holder fails.
     */
    int tagRowLayout;

    public VehicleTagAdapter(ArrayList<VehicleDetail> vehicleList, Context context, int tagRowLayout) {
        this.vehicleList=vehicleList;
        layoutInflater = LayoutInflater.from(context);
        this.context=context;
        this.tagRowLayout = tagRowLayout;
    }

    @Override
    public int getCount() {
        return vehicleList.size();
    }

    @Override
    public VehicleDetail getItem(int i) {
        return vehicleList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(tagRowLayout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VehicleDetail vehicleDetail= getItem(position);
        // For example, type "Car", model "Alto" and category "Small" give "Car, Alto, Small"; a
        // null field is joined as the text "null".
        String title = vehicleDetail.getType()+", "+vehicleDetail.getModel()+", "+vehicleDetail.getCategory();
        holder.mVehicleTitle.setText(title);

        return convertView;
    }


    static class ViewHolder {
        @InjectView(R.id.vehicle_title)ElvaLinTextView mVehicleTitle;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
