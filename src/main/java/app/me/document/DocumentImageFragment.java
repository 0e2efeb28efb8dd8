/*
 * A BaseFragment subclass whose onKeyDown returns false, so it never reports a key press as
 * handled.
 */
package app.me.document;

import com.prirozo.Common.base.BaseFragment;

import java.util.ArrayList;

/**
 * 文档点击查看图片Fragment
 */
public class DocumentImageFragment extends BaseFragment {
    public boolean onKeyDown() {
        return false;
    }

    public void setShowImgPathList(ArrayList<String> imgPathList) {

    }

    public void setDocId(String docId) {

    }
}
