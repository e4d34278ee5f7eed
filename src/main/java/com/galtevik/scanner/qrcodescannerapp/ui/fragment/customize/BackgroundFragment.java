package com.galtevik.scanner.qrcodescannerapp.ui.fragment.customize;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtevik.scanner.qrcodescannerapp.adapters.BackgroundAdapter;
import com.galtevik.scanner.qrcodescannerapp.callback.OnSizeListener;
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Background page of the style editor: a row of background drawables in a BackgroundAdapter. Position 0 is "no background",
 * which the editor takes as the signal to remove it.
 */
public class BackgroundFragment extends Fragment {
    private OnSizeListener listener;

    public void setListener(OnSizeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A page the FragmentManager recreated after a restore gets no setter call.
        if (listener == null && context instanceof OnSizeListener) {
            listener = (OnSizeListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_customize_background, container, false);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        BackgroundAdapter adapter = new BackgroundAdapter(listener);
        adapter.setItems(new ArrayList<>(Arrays.asList(R.drawable.style_background_none,
                R.drawable.style_background_orange, R.drawable.style_background_purple, R.drawable.style_background_teal)));
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return list;
    }
}
