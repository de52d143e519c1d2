/*
 * Shows home-screen videos as cards and defines the card holder that every video list of the app
 * shares. create inflates the card and bind fills it from plain strings, so adapters over the
 * other video models reuse it by passing the values of their own getters. A tap stores the video's
 * id in AppData.videoId and then starts the details activity.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavo.ActivityVideoDetails;
import com.drasavo.R;
import com.ecevideos.util.AppData;
import com.squareup.picasso.Picasso;

import app.models.Video;

import java.util.ArrayList;

/**
 * Video cards: thumbnail, title and duration. A tap opens the video's details.
 */
public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.CardHolder> {
    private final Context context;
    private final ArrayList<Video> videos;

    public VideoGridAdapter(Context context, ArrayList<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return create(context, parent);
    }

    /**
     * This method is static so that VideoAdapter and RelatedVideosAdapter can build the same card
     * without an instance of this adapter.
     */
    public static CardHolder create(Context context, ViewGroup parent) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.row_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        Video video = videos.get(position);
        holder.bind(video.getId(), video.getVideoTitle(), video.getVideoDuration(), video.getVideoType(),
                video.getVideoThumbnail(), video.getVideoId());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * The card of every video list. As on the slider, "local" and "server_url" show the stored
     * thumbnail and "youtube" the YouTube image of the video id.
     */
    public static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title, time;

        public CardHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.text);
            time = view.findViewById(R.id.text_time);
        }

        public void bind(final String id, String videoTitle, String duration, String type, String thumbnail,
                         String videoId) {
            title.setText(videoTitle);
            time.setText(duration);
            // type must not be null, since equals is called on it. Any type other than the three
            // named loads no image.
            if (type.equals("local") || type.equals("server_url")) {
                Picasso.get().load(thumbnail).into(image);
            } else if (type.equals("youtube")) {
                // The thumbnail argument is not used on this branch. The image comes from the
                // video id alone.
                Picasso.get().load("http://img.youtube.com/vi/" + videoId + "/hqdefault.jpg").into(image);
            }
            // Each bind sets a new listener that replaces the old one, so a recycled card always
            // opens the video it was bound to last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is set before startActivity, so it is in place when the new screen is
                    // created.
                    AppData.videoId = id;
                    v.getContext().startActivity(new Intent(v.getContext(), ActivityVideoDetails.class));
                }
            });
        }
    }
}
