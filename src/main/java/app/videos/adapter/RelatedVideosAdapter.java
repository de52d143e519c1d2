/*
 * Shows the details screen's related videos with the card from VideoGridAdapter. It maps this
 * screen's own video model onto the card's string arguments, because its title, duration and type
 * getters are named differently from the home model's. A tap still stores the id and opens the
 * details screen through the shared card.
 */
package app.videos.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.VideoGridAdapter;
import app.videos.item.Video;

import java.util.ArrayList;

/**
 * The related videos row of the details screen, in the app's video cards.
 */
public class RelatedVideosAdapter extends RecyclerView.Adapter<VideoGridAdapter.CardHolder> {
    private final Context context;
    private final ArrayList<Video> videos;

    public RelatedVideosAdapter(Context context, ArrayList<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public VideoGridAdapter.CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return VideoGridAdapter.create(context, parent);
    }

    @Override
    public void onBindViewHolder(VideoGridAdapter.CardHolder holder, int position) {
        Video video = videos.get(position);
        holder.bind(video.getId(), video.getTitle(), video.getDuration(), video.getType(), video.getThumbnail(),
                video.getVideoId());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
