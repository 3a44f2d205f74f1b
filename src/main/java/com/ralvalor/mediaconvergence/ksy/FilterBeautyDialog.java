/*
 * A dialog where the user picks one video filter and one beauty effect from two horizontal image
 * lists. Each list has a separate origin item that stands for no effect. The caller sets
 * selectedFilter, selectedBeauty and listener before the view is created. onCreateView reads the
 * two selections once to mark the matching items, and after that every choice is pushed to the
 * listener as a type value taken from EffectTypes. The item_filter and item_beauty tabs switch
 * which panel is shown, and ButterKnife binds the views through FilterBeautyDialog_ViewBinding.
 */
package com.ralvalor.mediaconvergence.ksy;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.dialog.BaseDialog;
import com.ralvalor.mediaconvergence.common.util.ScreenUtils;

import java.util.List;

/**
 * 美颜滤镜窗口
 */
public class FilterBeautyDialog extends DialogFragment {
    /**
     * Filter type to mark when the view is built. With 0, the default, no list item is marked and
     * the origin stays active; a value not found in EffectTypes.filterTypes has the same result.
     */
    public int selectedFilter = 0;
    /**
     * Beauty type to mark when the view is built. While it still holds 104, no list item is marked
     * and the beauty origin stays active.
     */
    public int selectedBeauty = 104;
    public OnChangeListener listener;

    @BindView(R.id.iv_filter_origin)
    ImageView mFilterOriginImage;
    @BindView(R.id.tv_filter_origin)
    TextView mFilterOriginText;
    @BindView(R.id.iv_beauty_origin)
    ImageView mBeautyOriginalView;
    @BindView(R.id.tv_beauty_origin)
    TextView mBeautyOriginalText;
    @BindView(R.id.beauty_choose)
    ViewGroup beautyChoose;
    @BindView(R.id.filter_choose)
    ViewGroup filterChoose;
    @BindView(R.id.filter_recyclerView)
    RecyclerView mFilterRecyclerView;
    @BindView(R.id.beauty_recyclerView)
    RecyclerView mBeautyRecyclerView;

    public interface OnChangeListener {

        void onFilterChanged(int type);

        void onBeautyChanged(int type);
    }

    @OnClick({R.id.item_beauty, R.id.item_filter})
    void onViewClick(View view) {
        // Any view other than item_filter is treated as the beauty tab. INVISIBLE keeps the hidden
        // panel's space, so switching tabs does not change the layout.
        if (view.getId() == R.id.item_filter) {
            filterChoose.setVisibility(View.VISIBLE);
            beautyChoose.setVisibility(View.INVISIBLE);
        } else {
            beautyChoose.setVisibility(View.VISIBLE);
            filterChoose.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseDialog dialog = new BaseDialog(requireContext());
        // Sets BaseDialog's height field to 200dp, converted to pixels, before the dialog is
        // returned.
        dialog.height = ScreenUtils.dpToPx(200.0F);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_filter_beauty, container, false);
        ButterKnife.bind(this, root);
        /**
         * Filter
         */
        List<ImageTextAdapter.ItemData> filterData = EffectItemFactory.createFilterItems(getContext());
        setFilterOriginActive(true);
        final ImageTextAdapter filterAdapter = new ImageTextAdapter(getContext(), filterData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mFilterRecyclerView.setLayoutManager(layoutManager);
        final ImageTextAdapter.OnItemClickListener onFilterClickListener = position -> notifyFilterSelected(position);
        mFilterOriginImage.setOnClickListener(v -> onFilterOriginClick(filterAdapter, v));
        filterAdapter.itemClickListener = onFilterClickListener;
        // The index found in EffectTypes.filterTypes is used directly as a position in filterData,
        // so the factory's item order must match that array. Example: if selectedFilter equals
        // filterTypes[3], item 3 is flagged selected before the adapter is attached, and the
        // origin is deactivated.
        if (selectedFilter != 0) {
            int index = -1;
            for (int i = 0; i < EffectTypes.filterTypes.length; i++) {
                if (EffectTypes.filterTypes[i] == selectedFilter) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                filterData.get(index).selected = true;
                setFilterOriginActive(false);
            }
        }
        mFilterRecyclerView.setAdapter(filterAdapter);
        /**
         * Beauty
         */
        setBeautyOriginActive(true);
        List<ImageTextAdapter.ItemData> beautyItems = EffectItemFactory.createBeautyItems(getContext());
        final ImageTextAdapter beautyAdapter = new ImageTextAdapter(getContext(), beautyItems);
        LinearLayoutManager beautyLayoutManager = new LinearLayoutManager(getContext());
        beautyLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mBeautyRecyclerView.setLayoutManager(beautyLayoutManager);
        final ImageTextAdapter.OnItemClickListener beautyClickListener = position -> notifyBeautySelected(position);
        mBeautyOriginalView.setOnClickListener(v -> onBeautyOriginClick(beautyAdapter, v));
        beautyAdapter.itemClickListener = beautyClickListener;
        if (selectedBeauty != 104) {
            int index = -1;
            for (int i = 0; i < EffectTypes.beautyTypes.length; i++) {
                if (EffectTypes.beautyTypes[i] == selectedBeauty) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                beautyItems.get(index).selected = true;
                setBeautyOriginActive(false);
            }
        }
        mBeautyRecyclerView.setAdapter(beautyAdapter);

        return root;
    }

    /**
     * 通知滤镜变化
     */
    private void notifyFilterSelected(int position) {
        // Picking a list item turns the origin off. The item's own border was already drawn by
        // ImageTextAdapter before it called this listener.
        if (mFilterOriginText.isActivated()) {
            setFilterOriginActive(false);
        }
        if (listener != null) {
            listener.onFilterChanged(EffectTypes.filterTypes[position]);
        }
    }

    private void onFilterOriginClick(ImageTextAdapter adapter, View view) {
        // Removes the list's highlight, marks the origin active and reports filter type 0.
        adapter.clearSelection();
        setFilterOriginActive(true);
        if (listener != null) {
            listener.onFilterChanged(0);
        }
    }

    /**
     * 通知美颜效果变化
     */
    private void notifyBeautySelected(int position) {
        if (mBeautyOriginalText.isActivated()) {
            setBeautyOriginActive(false);
        }
        if (listener != null) {
            listener.onBeautyChanged(EffectTypes.beautyTypes[position]);
        }
    }

    private void onBeautyOriginClick(ImageTextAdapter adapter, View view) {
        // Removes the beauty list's highlight, marks the beauty origin active and reports beauty
        // type 100 to the listener.
        adapter.clearSelection();
        setBeautyOriginActive(true);
        if (listener != null) {
            listener.onBeautyChanged(100);
        }
    }

    private void setFilterOriginActive(boolean active) {
        // When active, the origin has an activated title and a 1dp inset on every side of its
        // image; when inactive, both are removed. The title's activated state is what
        // notifyFilterSelected checks.
        int padding = ScreenUtils.dpToPx(1.0F);
        if (active) {
            mFilterOriginText.setActivated(true);
            mFilterOriginImage.setPadding(padding, padding, padding, padding);
        } else {
            mFilterOriginText.setActivated(false);
            mFilterOriginImage.setPadding(0, 0, 0, 0);
        }
    }

    private void setBeautyOriginActive(boolean active) {
        int padding = ScreenUtils.dpToPx(1.0F);
        if (active) {
            mBeautyOriginalView.setPadding(padding, padding, padding, padding);
            mBeautyOriginalText.setActivated(true);
        } else {
            mBeautyOriginalView.setPadding(0, 0, 0, 0);
            mBeautyOriginalText.setActivated(false);
        }
    }
}
