/*
 * Fills a space's info card from the public space field and loads its picture with Picasso. The
 * field is read without a null check, so it must be set before the view is created.
 */
package com.lanlarix.windeskmobile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

public class SpaceInfoFragment extends Fragment{
    public Space space;
    ImageView spaceImage;
    String path, attachmentPath;
    WebServiceHelper webServiceHelper;

    @Nullable
    @BindView(R.id.EntityDetailsBar)
    LinearLayout EntityDetails;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.space_info_card_layout, container, false);
        spaceImage = (ImageView) mView.findViewById(R.id.spaceImage);
        TextView spaceLocation = (TextView) mView.findViewById(R.id.spaceLocation);
        TextView spaceArea = (TextView) mView.findViewById(R.id.spaceArea);
        TextView spaceClass = (TextView) mView.findViewById(R.id.spaceClass);
        TextView spaceType = (TextView) mView.findViewById(R.id.spaceType);
        TextView spaceType2 = (TextView) mView.findViewById(R.id.spaceType2);
        TextView spaceEk18Group = (TextView) mView.findViewById(R.id.spaceEk18Group);
        TextView spaceCleaning= (TextView) mView.findViewById(R.id.spaceCleaning);
        TextView spaceDisinfection= (TextView) mView.findViewById(R.id.spaceDisinfection);

        // path becomes the last segment of filePath; with a null or empty filePath it keeps its
        // earlier value, null on a new fragment.
        if (space.filePath != null && !space.filePath.isEmpty()) {
            String[] separated = space.filePath.split("/");
            path = separated[separated.length - 1];
        }
        // Only a last segment of "space" enters the URL: a filePath ending in "/space" gives
        // attachPathLive + "space" + fileName, and any other gives attachPathLive + fileName.
        if ("space".equals(path)) {
            attachmentPath = WebServiceHelper.attachPathLive + path + space.fileName;

        } else {
            attachmentPath = WebServiceHelper.attachPathLive + space.fileName;

        }

        spaceLocation.setText(space.location);
        spaceArea.setText(space.area);
        spaceClass.setText(space.klass);
        spaceType.setText(space.type);
        spaceType2.setText(space.type2);
        spaceEk18Group.setText(space.ek18group);
        spaceCleaning.setText(space.cleaningrisk);
        spaceDisinfection.setText(space.disinfection);

        // Picasso fetches the image off the main thread and sets it into spaceImage when it
        // arrives.
        Picasso.with(getActivity())    //Uygulamanızın çalıştığı yeri temsil eden activity
                .load(attachmentPath)    //Yüklenecek görselin URL değeri veya adresi
                .into(spaceImage);

        return mView;
    }



}
