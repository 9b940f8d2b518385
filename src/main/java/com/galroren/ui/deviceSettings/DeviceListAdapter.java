package com.galroren.ui.deviceSettings;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galroren.R;
import com.galroren.core.utils.Check;

import java.util.List;

/**
 * Lists the Bluetooth devices found by a scan, one two-line row each: the device name over its
 * address.
 */
public class DeviceListAdapter extends ArrayAdapter<BluetoothDevice> {

    private final LayoutInflater mInflater;

    /**
     * Constructor.
     *
     * @param context the context of the list.
     * @param devices the list the adapter shows and adds to.
     */
    public DeviceListAdapter(Context context, List<BluetoothDevice> devices) {
        super(context, android.R.layout.simple_list_item_2, devices);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Adds a found device at the end of the list. A scan may report a device more than once; a
     * device already listed (same address) is not added again.
     *
     * @param device the found device.
     */
    public void addDevice(BluetoothDevice device) {
        Check.Argument.isNotNull(device, "device");

        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getAddress().equals(device.getAddress())) {
                return;
            }
        }
        add(device);
    }

    /**
     * @param position the position of the row.
     * @return the device shown at this row.
     */
    public BluetoothDevice getDevice(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }

        BluetoothDevice device = getItem(position);
        String name = device.getName();

        TextView nameView = (TextView) view.findViewById(android.R.id.text1);
        TextView addressView = (TextView) view.findViewById(android.R.id.text2);
        nameView.setText(name != null && !name.isEmpty() ? name : getContext().getString(R.string.device_list_unknown_device));
        addressView.setText(device.getAddress());

        return view;
    }
}
