/*
 * Shows the recent store's videos in a one-column grid of the shared video cards. onCreateView
 * sets up the list once. onResume then builds a new adapter from a fresh database read every time,
 * so a video opened elsewhere appears on return without any change notifications.
 */
package app.videos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavo.R;
import com.ecevideos.util.SpaceItemDecoration;

import app.adapters.RecentVideoAdapter;
import app.videos.db.VideoRepository;

/**
 * The recently opened videos, newest first, read again on every resume.
 */
public class RecentVideosFragment extends Fragment {
    RecyclerView videoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest_video, container, false);
        videoList = (RecyclerView) view.findViewById(R.id.rv_video);
        videoList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        videoList.addItemDecoration(new SpaceItemDecoration(requireActivity(), R.dimen.item_offset));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so videoList is already set here.
        videoList.setAdapter(new RecentVideoAdapter(getContext(), new VideoRepository(getContext()).getRecentVideos()));
    }
}
