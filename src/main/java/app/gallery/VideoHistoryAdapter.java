/*
 * Adapter that binds a list of trimmed-video files to RecyclerView rows inflated from
 * item_video_history. Each row shows the file name, and its share button passes that row's File to
 * the OnShareListener given at construction.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sahani2020.videoCutterTrimmer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per trimmed video: its name and a share button that hands the file to the listener.
 */
public class VideoHistoryAdapter extends RecyclerView.Adapter<VideoHistoryAdapter.ViewHolder> {

    public interface OnShareListener {
        void shareVideo(File path);
    }

    public Context context;
    public ArrayList<File> files;
    public OnShareListener shareListener;

    public VideoHistoryAdapter(Context context, ArrayList<File> files, OnShareListener shareListener) {
        this.context = context;
        this.files = files;
        this.shareListener = shareListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The file is captured as a final local, so each click shares the file bound at that
        // moment, even after the holder is reused for another position.
        final File file = files.get(position);
        holder.nameText.setText(file.getName());
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareListener.shareVideo(file);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed in, so any change to files needs a notify call
        // before the rows match.
        return files.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public Button shareButton;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_video_name);
            shareButton = itemView.findViewById(R.id.btn_share);
        }
    }
}
