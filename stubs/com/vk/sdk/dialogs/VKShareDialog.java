// Stand-in for the VK SDK 1.x wall post dialog: it shows the image, the text, the link title and
// the link; with no VK server, Post reports the post as made and Cancel as cancelled.
package com.vk.sdk.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialog extends DialogFragment {
    private VKUploadImage[] images;
    private CharSequence text;
    private String linkTitle;
    private String link;
    private VKShareDialogListener listener;

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();
    }

    public VKShareDialog setAttachmentImages(VKUploadImage[] images) {
        this.images = images;
        return this;
    }

    public VKShareDialog setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public VKShareDialog setAttachmentLink(String linkTitle, String link) {
        this.linkTitle = linkTitle;
        this.link = link;
        return this;
    }

    public VKShareDialog setShareDialogListener(VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        if (images != null) {
            ImageView image = new ImageView(getActivity());
            image.setImageBitmap(images[0].image);
            content.addView(image);
        }
        TextView post = new TextView(getActivity());
        post.setText(text + "\n" + linkTitle + "\n" + link);
        content.addView(post);
        return new AlertDialog.Builder(getActivity())
                .setView(content)
                .setPositiveButton("Post", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is posted and 0 is passed as the post id, unlike the SDK, which
                        // posts to the wall and reports the new post's id.
                        listener.onVkShareComplete(0);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onVkShareCancel();
                    }
                })
                .create();
    }
}
