/*
 * Fills an entity info card from the Entity assigned to entity, which must be set before the view
 * is created. It also loads the entity's image with Picasso from a URL built from the last folder
 * of filePath and fileName.
 */
package com.lanlarix.windeskmobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class EntityInfoFragment extends Fragment {

    //DetailPage
    ImageView entityImage;

    public Entity entity;




    String path,attachmentPath;
    WebServiceHelper webServiceHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mView = inflater.inflate(R.layout.entity_info_card_layout, container, false);
        entityImage = (ImageView) mView.findViewById(R.id.entityImage);

        TextView entityService = (TextView) mView.findViewById(R.id.entityService);
        TextView entityOwnership = (TextView) mView.findViewById(R.id.ownership);
        TextView entitySeriNo = (TextView) mView.findViewById(R.id.seriNoo);
        TextView entitySpaceName = (TextView) mView.findViewById(R.id.spacename);
        TextView entitySpaceLocName = (TextView) mView.findViewById(R.id.spaceLocName);
        TextView entityType = (TextView) mView.findViewById(R.id.entityType);
        TextView entityCategory = (TextView) mView.findViewById(R.id.category);
        TextView entityDefinition = (TextView) mView.findViewById(R.id.definition);
        TextView entityBrand = (TextView) mView.findViewById(R.id.brand);
        TextView entityModel = (TextView) mView.findViewById(R.id.model);


        // A null or empty filePath leaves path at any earlier value, null on first creation, which
        // leads to the else branch below.
        if (entity.filePath != null && !entity.filePath.isEmpty()) {
            String[] separated = entity.filePath.split("/");

            // Java's split drops trailing empty strings, so both "a/b/cfg" and "a/cfg/" give
            // "cfg".
            path = separated[separated.length - 1];

        }


        // Only the "cfg" folder adds its name to the URL, as attachPathLive + "cfg" + fileName;
        // any other folder gives attachPathLive + fileName.
        if ("cfg".equals(path)) {
            attachmentPath = WebServiceHelper.attachPathLive+ path + entity.fileName;
        } else {
            attachmentPath = WebServiceHelper.attachPathLive + entity.fileName;
        }
        entityService.setText(entity.service);
        entityOwnership.setText(entity.ownership);
        entitySeriNo.setText(entity.seriNo);
        entitySpaceName.setText(entity.location);
        entitySpaceLocName.setText(entity.locTree);
        entityType.setText(entity.type);
        entityCategory.setText(entity.category);
        entityDefinition.setText(entity.description);
        entityBrand.setText(entity.brand);
        entityModel.setText(entity.model);

        Picasso.with(getActivity()).load(attachmentPath).into(entityImage); // Bu metot Url i eşleyen ImageView a bağlar.







        return mView;
    }
}
