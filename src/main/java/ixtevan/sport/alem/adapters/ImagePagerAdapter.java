/*
 * Pager adapter that shows one image per page from a list of Image records, each with an "n /
 * total" caption, and opens ImageZoomableActivity with every image path when a page is tapped.
 * Pages are inflated on demand in instantiateItem and removed in destroyItem.
 */
package ixtevan.sport.alem.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import ixtevan.sport.alem.ImageZoomableActivity;
import ixtevan.sport.alem.R;
import ixtevan.sport.alem.app.Controller;
import ixtevan.sport.alem.models.Image;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Image> data;

    public ImagePagerAdapter(Context context, ArrayList<Image> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key, so comparing the view with the
        // key is enough.
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.image_item,container,false);

        String url = Controller.getUrl(data.get(position).getPath());

        Log.e("SPORT/ALEM","image url: "+url);

        AppCompatImageView imageView = view.findViewById(R.id.image);
        AppCompatTextView textView = view.findViewById(R.id.page_indication);
        // position is 0-based, so the first of five pages shows "1 / 5".
        textView.setText(String.format("%s / %s",(position+1),data.size()));

        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.error)
                .into(imageView);

        view.setOnClickListener(view1 ->{
            Intent intent = new Intent(context, ImageZoomableActivity.class);
            // Sends the raw paths of all images, in page order, rather than the Controller.getUrl
            // form used for display here.
            intent.putStringArrayListExtra("urls",toStringArrayList(data));
            context.startActivity(intent);
        });

        container.addView(view);
        return view;
    }

    /**
     * Keeps the order of data, so entry i matches page i.
     */
    private ArrayList<String> toStringArrayList(ArrayList<Image> data) {
        ArrayList<String> urls = new ArrayList<>();
        for (Image image : data){
            urls.add(image.getPath());
        }
        return urls;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

}
