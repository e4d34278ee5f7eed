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

import com.galtevik.scanner.qrcodescannerapp.adapters.LogoAdapter;
import com.galtevik.scanner.qrcodescannerapp.callback.OnPositionListener;
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Logo page of the style editor: a row of logo drawables in a LogoAdapter. Position 0 is "no logo",
 * which the editor takes as the signal to remove it.
 */
public class LogoFragment extends Fragment {
    private OnPositionListener listener;

    public void setListener(OnPositionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A page the FragmentManager recreated after a restore gets no setter call.
        if (listener == null && context instanceof OnPositionListener) {
            listener = (OnPositionListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_customize_logo, container, false);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        LogoAdapter adapter = new LogoAdapter(listener);
        adapter.setItems(new ArrayList<>(Arrays.asList(R.drawable.style_logo_none, R.drawable.style_logo_red,
                R.drawable.style_logo_blue, R.drawable.style_logo_green)));
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return list;
    }
}
