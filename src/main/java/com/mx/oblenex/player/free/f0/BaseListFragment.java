package com.mx.oblenex.player.free.f0;

import com.mx.oblenex.player.free.model.MediaFile;

import java.util.ArrayList;

/**
 * Contract for the list screens. Subclasses must implement the three sorts; the other hooks do
 * nothing by default, and getSelectedCount returns 0.
 */
public abstract class BaseListFragment extends BaseFragment {
    /**
     * Sắp xếp theo tên
     */
    public abstract void sortByName();

    /**
     * Sắp xếp theo metric
     */
    public abstract void sortByMetric();

    /**
     * Sắp xếp theo tên giảm dần
     */
    public abstract void sortByNameReversed();

    /** Gọi khi lưới / chế độ xem danh sách thay đổi */
    public void onLayoutModeChanged(int mode) { }

    /** Xoá lựa chọn trong tất cả item */
    public void clearSelection() { }

    /** Phát item đã lựa chọn */
    public void playSelected() { }

    /** Chia sẻ item đã lựa chọn */
    public void shareSelected() { }

    public void unselectAll() { }

    /** Trả về số lượng item đang được chọn trong fragment */
    public int getSelectedCount() {
        return 0;
    }

    /**
     * Ignored by default; only subclasses that keep a video list override it.
     */
    public void setVideos(ArrayList<MediaFile> videos) {}
}
