/*
 * Shows a category's videos as the shared video cards and drives paging from the scroll position.
 * The scroll listener added in the constructor calls the load-more listener when the last adapter
 * position becomes visible. It then sets loading, so later scroll events do nothing until the
 * owner calls setLoaded after appending a page. A null entry is shown as a progress row instead of
 * a card.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavo.R;
import com.ecevideos.util.OnLoadMoreListener;

import app.adapters.VideoGridAdapter;
import app.model.Video;

import java.util.ArrayList;

/**
 * The video cards of a category's paged list. A null item is the progress row of a page being
 * loaded. Reaching the last item asks the listener for more, once, until setLoaded().
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_VIDEO = 0, TYPE_PROGRESS = 1;
    private final Context context;
    private final ArrayList<Video> videos;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * This is true from the moment a load is requested until setLoaded. It keeps each scroll event
     * that still shows the last item from asking again.
     */
    private boolean loading;

    public VideoAdapter(Context context, ArrayList<Video> videos, RecyclerView recyclerView) {
        this.context = context;
        this.videos = videos;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                // With 10 items, a load is requested once position 9 is the last visible one. The
                // flag is set even when no listener has been set, so no request follows until
                // setLoaded is called.
                if (!loading && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                    loading = true;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position) == null ? TYPE_PROGRESS : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PROGRESS) {
            // The progress row needs no binding, so an anonymous ViewHolder is enough.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_progress, parent,
                    false)) {
            };
        }
        return VideoGridAdapter.create(context, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Video video = videos.get(position);
        // Progress rows are skipped, so the cast only runs for positions that getItemViewType
        // reported as videos.
        if (video != null) {
            ((VideoGridAdapter.CardHolder) holder).bind(video.getId(), video.getVideoTitle(),
                    video.getVideoDuration(), video.getVideoType(), video.getThumbnail(), video.getVideoId());
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
