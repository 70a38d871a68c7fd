/*
 * Backs a list view with a list of MyVideo entries. Each row shows a thumbnail that Glide loads
 * from the entry's path, and the file name taken from that path. The list passed in is held by
 * reference, so removeItem changes the caller's list too before refreshing the view.
 */
package com.mt.full.movie.video.editor.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mt.full.movie.video.editor.Helpers.MyVideo;
import com.mt.full.movie.video.editor.R;

import java.io.File;
import java.util.List;

public class VideosAdapter extends BaseAdapter {
    List<MyVideo> videoList;
    Context context;

    /**
     * mcontext must be an Activity, because getView casts it to reach the layout inflater.
     */
    public VideosAdapter(Context mcontext, List<MyVideo> videos) {
        this.videoList = videos;
        context = mcontext;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so after removeItem the later rows take new ids.
        return position;
    }

    public void removeItem(int position){
        videoList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        MyVideo video = videoList.get(position);
        if (v == null){
            v = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_video,parent,false);
        }
        ImageView thumbnil = (ImageView) v.findViewById(R.id.imageViewThumbnil);
        TextView txtVideoName = (TextView) v.findViewById(R.id.txtVideoName);
        Glide.with(context).load(video.getUri()).into(thumbnil);
        File file = new File(video.getUri());
        // getName keeps only the part after the last separator, so /a/b/clip.mp4 shows as
        // clip.mp4.
        txtVideoName.setText(file.getName());
        return v;
    }
}
