/*
 * Shows the created codes that carry a custom styled image, with an empty-state text when there
 * are none. The data comes from the activity-scoped QrCodeViewModel, observed for the life of this
 * view. Each update rebuilds the rows and hands them to the CategoryAdapter; the adapter is
 * attached on the first update, and every update redraws the list.
 */
package com.galtevik.scanner.qrcodescannerapp.pager.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile;
import com.galtevik.scanner.qrcodescannerapp.pager.adapter.style.CategoryAdapter;
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel;
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import org.koin.androidx.viewmodel.ext.android.ViewModelStoreOwnerExtKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;

/**
 * The style page of the home screen's pager (page 3, the "Style" tab): the created codes that
 * were given a style in EditStyleActivity, each with its styled image (CategoryAdapter with a
 * StyleListAdapter per row; tapping an image opens StylePreviewActivity).
 */
public class FourthTabFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_gallery, container, false);
        RecyclerView list = view.findViewById(R.id.styleCategoryList);
        View empty = view.findViewById(R.id.styleEmptyText);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        CategoryAdapter adapter = new CategoryAdapter();

        // Scoped to the host activity rather than this fragment, so the view model outlives this
        // page's view.
        QrCodeViewModel viewModel = ViewModelStoreOwnerExtKt.getViewModel(requireActivity(), null,
                JvmClassMappingKt.getKotlinClass(QrCodeViewModel.class), null);
        // Observing with the view's lifecycle stops updates once the view is destroyed, so a
        // recreated view does not end up with two observers.
        viewModel.getCreatedFiles(requireContext()).observe(getViewLifecycleOwner(), files -> {
            List<QrCodeFile> styled = new ArrayList<>();
            ArrayList<ArrayList<String>> styleUris = new ArrayList<>();
            for (QrCodeFile file : files) {
                // TextUtils.isEmpty treats null and empty alike: files A, B and C with custom URIs
                // "x", null and "" give styled [A] and styleUris [["x"]].
                if (!TextUtils.isEmpty(file.getCustomUri())) {
                    styled.add(file);
                    // styleUris stays index-aligned with styled: row i's image list holds only
                    // file i's URI.
                    styleUris.add(new ArrayList<>(Collections.singletonList(file.getCustomUri())));
                }
            }
            // CategoryAdapter has no rows until setData, and setData does not notify it.
            adapter.setData(requireContext(), styled, styleUris);
            // Attached only once, after the first rows exist.
            if (list.getAdapter() == null) {
                list.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            empty.setVisibility(styled.isEmpty() ? View.VISIBLE : View.GONE);
        });
        return view;
    }
}
