package mirivel.tamasha24.Fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import mirivel.tamasha24.App.G;
import mirivel.tamasha24.Modals.ModelImage;
import mirivel.tamasha24.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen gallery opened from MovieDetailActivity's image list. It is a framework
 * DialogFragment because the caller shows it through getFragmentManager(). The whole list arrives
 * as JSON under "images" and the tapped index under "position"; a trailer entry at index 0 is shown
 * by its cover image like the others, so the positions match the caller's list.
 */
public class SlideshowDialogFragment extends DialogFragment {

    private List<ModelImage> modelImages = new ArrayList<>();
    private ViewPager viewPager;
    private TextView txt_count;
    private ImageView img_close;
    private int selectedPosition = 0;

    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        // The theme makes the gallery full screen without a title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_slider, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        txt_count = view.findViewById(R.id.txt_count);
        img_close = view.findViewById(R.id.img_close);

        // The list is read back with the same class the caller serialised, so the JSON keys are
        // ModelImage's field names.
        String json = getArguments().getString("images");
        modelImages = new Gson().fromJson(json, new TypeToken<List<ModelImage>>() {
        }.getType());
        // Both arguments are required. Without "images" the list is null and the pager fails in
        // getCount.
        selectedPosition = getArguments().getInt("position");

        txt_count.setTypeface(G.font_vazir);

        viewPager.setAdapter(new ImagePagerAdapter(getActivity(), modelImages));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                displayCount(position);
            }
        });
        // There is no animation, so the gallery opens directly on the tapped image.
        viewPager.setCurrentItem(selectedPosition, false);
        // The counter is set here because the listener does not fire when the item is already
        // current, as with position 0.
        displayCount(selectedPosition);

        img_close.setOnClickListener(v -> dismiss());

        return view;
    }

    // Shows "n از m" with Persian digits, n counted from one.
    private void displayCount(int position) {
        // For example, position 2 of 5 images reads "3 از 5".
        txt_count.setText(G.convert((position + 1) + " از " + modelImages.size()));
    }

    /**
     * One page per entry, each a full-screen image loaded with Picasso.
     */
    private static class ImagePagerAdapter extends PagerAdapter {

        /**
         * The adapter is a static class, so it holds the activity context but not the fragment.
         */
        private final Context context;
        private final List<ModelImage> modelImages;

        ImagePagerAdapter(Context context, List<ModelImage> modelImages) {
            this.context = context;
            this.modelImages = modelImages;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.image_fullscreen_preview, container, false);
            ImageView img = view.findViewById(R.id.img);
            Picasso.get().load(modelImages.get(position).getImage())
                    .placeholder(R.drawable.placeholder2).into(img);
            // The page view itself is returned as the key, which isViewFromObject compares by
            // identity and destroyItem removes.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return modelImages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
