/*
 * Shows a grid of image thumbnails, each decoded from the file path stored in an ImageModel and
 * shrunk to fit within 100 by 100 pixels, with a delete control in every cell. Tapping delete
 * removes that model from the shared list and redraws the grid. decodeFile retries with coarser
 * sampling when memory runs out, and getResizedBitmap scales the result down while keeping its
 * proportions. A null from decoding leaves the cell without an image.
 */
package com.tellavo.fbenergy.adaptors;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavo.fbenergy.R;
import com.tellavo.fbenergy.models.ImageModel;

import java.util.ArrayList;

public class ImageGridViewAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResourceId;
    /**
     * This is the same list object passed to ArrayAdapter, so removing an item here also changes
     * what the base adapter counts.
     */
    private ArrayList<ImageModel> data=new ArrayList<>();

    public ImageGridViewAdapter(Context context, int layoutResourceId, ArrayList data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId=layoutResourceId;
        this.context=context;
        this.data=data;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row=convertView;
        ImageGridViewAdapter.ViewHolder holder=null;
        if(row==null){
            // The context must be an Activity. Any other Context fails this cast the first time a
            // row is created.
            LayoutInflater inflater=((Activity)context).getLayoutInflater();
            row=inflater.inflate(layoutResourceId,parent,false);
            holder=new ImageGridViewAdapter.ViewHolder();
            holder.btnDeleteImage=(TextView)row.findViewById(R.id.btnDeleteImage);
            holder.image=(ImageView)row.findViewById(R.id.image);
            // The holder is stored as the row's tag, so a recycled row skips the findViewById
            // lookups and takes the else branch.
            row.setTag(holder);
        }
        else {
            holder=(ImageGridViewAdapter.ViewHolder)row.getTag();

        }
        // The stored string is parsed as a URI and only its path part is read. The file is then
        // decoded and scaled again on every bind, with no caching between calls.
        Bitmap bitmap=getResizedBitmap(decodeFile(Uri.parse(data.get(position).getImagePath()).getPath()),100,100);
        holder.image.setImageBitmap(bitmap);
        // Position is written to the tag on each bind and read back at click time. This way a
        // recycled cell deletes the item it currently shows, not the one it was first built for.
        holder.btnDeleteImage.setTag(position);
        holder.btnDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position=(Integer) v.getTag();
                ImageModel item=data.get(position);
                // Removing by object deletes the first equal element. notifyDataSetChanged then
                // redraws the grid, so later items move up one position and receive new tags.
                data.remove(item);
                notifyDataSetChanged();
            }
        });
        return row;
    }

    static class ViewHolder{
        ImageView image;
        TextView btnDeleteImage;
    }
    public static Bitmap decodeFile(String filePathString)
    {
        Bitmap b = null;
        BitmapFactory.Options o = new BitmapFactory.Options();

        // A factor of 1 decodes at full size, and each out-of-memory failure raises it by one up
        // to 32. If every attempt fails, b stays null; a file that cannot be decoded also returns
        // null and ends the loop.
        o.inSampleSize = 1;
        // Retry with a larger sample size while decoding runs out of memory
        while (o.inSampleSize <= 32) {
            try {
                b = BitmapFactory.decodeFile(filePathString, o);
                break;
            } catch (OutOfMemoryError e) {
                o.inSampleSize++;
            }
        }
        return b;
    }

    private static Bitmap getResizedBitmap(Bitmap bm, float newWidth, float newHeight) {
        // A file that is gone or cannot be decoded leaves the cell without a picture.
        if (bm == null) {
            return null;
        }
        float width = bm.getWidth();
        float height = bm.getHeight();
        // Fit the bitmap within the given bounds, keeping its aspect ratio
        if (width > newWidth) {
            // With 100 by 100 bounds, a 400 by 200 image gets height 100/400*200 = 50 while its
            // width stays 100, giving 100 by 50. A 60 by 40 image takes both else branches and
            // keeps its size, so nothing is enlarged.
            height = newWidth / width * height;
        } else {
            newWidth = width;
        }

        if (height > newHeight) {
            // For a 50 by 300 image the width was already within bounds, so here it becomes
            // 50*100/300, about 16.7, which the cast truncates to 16, and the height becomes 100.
            newWidth *= newHeight / height;
        } else {
            newHeight = height;
        }

        // Passing true turns on filtering, which smooths the scaled pixels. The full-size decoded
        // bitmap is not recycled here.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, (int) newWidth, (int) newHeight, true);
        return resizedBitmap;
    }
}
