/*
 * Each NodeModel gets one TextView box, kept in nodeViews. Every edit changes the TreeModel first
 * and then adds, removes or restyles the matching boxes, which keeps the map and the tree in step.
 * Measuring gives the boxes their natural size and asks the layout manager for the tree size, and
 * layout hands placement to the same manager. dispatchDraw draws the connecting curves beneath the
 * boxes. Focus lives in currentFocusNode and shows only through styleNodeView. setTreeModel must
 * be called before any edit, because the edits read treeModel.
 */
package com.renviza.prirozo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirozo.Common.utils.DimenUtils;
import com.renviza.prirozo.model.NodeModel;
import com.renviza.prirozo.model.TreeModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a mind map: one text box per node, placed by the layout manager, with a curve from each
 * parent to each of its children. One node has the focus (highlighted); the edit calls act on the
 * tree model and the boxes together. Taps and long presses come in from the screen's gesture
 * detector in the coordinates of this view's parent, which pans and zooms this view.
 */
public class TreeView extends ViewGroup {

    /**
     * ARGB colours: the root's fill, the curves and thin borders, and the focused box's border.
     */
    private static final int ROOT_COLOR = 0xFF3F7FBF;
    private static final int LINE_COLOR = 0xFF9DB3CC;
    private static final int FOCUS_COLOR = 0xFFFF8C1A;

    private TreeModel<String> treeModel;
    private TreeViewLayoutManager treeLayoutManager;
    private TreeViewItemLongClick treeViewItemLongClick;
    private NodeModel<String> currentFocusNode;
    /**
     * Keyed by node identity, since NodeModel does not override equals or hashCode; drawing,
     * styling and hit testing all expect exactly one entry for every node in the shown tree.
     */
    private final Map<NodeModel<String>, TextView> nodeViews = new HashMap<NodeModel<String>, TextView>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();

    public TreeView(Context context) {
        this(context, null);
    }

    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1.5f));
        linePaint.setColor(LINE_COLOR);
    }

    public void setTreeLayoutManager(TreeViewLayoutManager treeLayoutManager) {
        this.treeLayoutManager = treeLayoutManager;
        requestLayout();
    }

    public void setTreeViewItemLongClick(TreeViewItemLongClick treeViewItemLongClick) {
        this.treeViewItemLongClick = treeViewItemLongClick;
    }

    public TreeModel<String> getTreeModel() {
        return treeModel;
    }

    /**
     * Shows the whole tree anew, with the focus on its root.
     */
    public void setTreeModel(TreeModel<String> treeModel) {
        this.treeModel = treeModel;
        // Old boxes are dropped before the focus moves, so no stale view gets restyled.
        removeAllViews();
        nodeViews.clear();
        // Focus is set before any box exists, so the root is styled as focused when its box is
        // created.
        currentFocusNode = treeModel.getRootNode();
        addNodeViews(treeModel.getRootNode());
    }

    public NodeModel<String> getCurrentFocusNode() {
        return currentFocusNode;
    }

    /**
     * Adds a node as the last child of the node with id parentid and gives it the focus.
     */
    public void addNode(String value, long nodeid, long parentid, int linkid) {
        NodeModel<String> node = new NodeModel<String>(value, nodeid, parentid, linkid);
        // The node is linked under its parent before its box is made, so styleNodeView sees a
        // parent and does not colour it as the root.
        treeModel.addNode(treeModel.findNode(parentid), node);
        addNodeView(node);
        // Inside setCurrentFocusNode, the previously focused box gets its normal border back.
        setCurrentFocusNode(node);
    }

    /**
     * The same as addNode: the caller names the focused node as the parent.
     */
    public void addSubNode(String value, long nodeid, long parentid, int linkid) {
        addNode(value, nodeid, parentid, linkid);
    }

    /**
     * Removes the node with its subtree; its parent gets the focus.
     */
    public void deleteNode(NodeModel<String> node) {
        NodeModel<String> parent = node.getParentNode();
        // The root cannot be deleted; the call then does nothing.
        if (parent == null) {
            return;
        }
        treeModel.removeNode(node);
        // The removed node still holds its own children, so the box removal can walk the whole
        // subtree after the model has let go of it.
        removeNodeViews(node);
        // Focus moves only after the boxes are gone, which is why setCurrentFocusNode skips
        // restyling an old node that is no longer in the map.
        setCurrentFocusNode(parent);
    }

    public void changeNodeValue(NodeModel<String> node, String value) {
        node.setValue(value);
        nodeViews.get(node).setText(value);
    }

    /**
     * A tap on a node gives it the focus.
     */
    public void onClickPress(MotionEvent e) {
        NodeModel<String> node = findNodeAt(e);
        if (node != null) {
            setCurrentFocusNode(node);
        }
    }

    /**
     * A long press on a node gives it the focus and tells the listener.
     */
    public void onLongPress(MotionEvent e) {
        NodeModel<String> node = findNodeAt(e);
        if (node != null) {
            setCurrentFocusNode(node);
            if (treeViewItemLongClick != null) {
                // The listener receives the node's box, not the node; getCurrentFocusNode returns
                // the node, because the focus was set just before.
                treeViewItemLongClick.onLongClick(nodeViews.get(node));
            }
        }
    }

    View findNodeView(NodeModel<String> node) {
        return nodeViews.get(node);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The boxes must be measured first, because the layout manager builds its size from their
        // measured widths and heights. UNSPECIFIED lets each TextView take its natural size,
        // capped by its 200 dp max width.
        measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (treeModel != null && treeLayoutManager != null) {
            Point size = treeLayoutManager.getTreeSize(this, treeModel.getRootNode());
            // The view grows to fit the tree but never shrinks below the size the parent offers,
            // so a small tree still fills the area.
            width = Math.max(width, size.x);
            height = Math.max(height, size.y);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (treeModel != null && treeLayoutManager != null) {
            // l, t, r and b are ignored: the manager places every box in this view's own
            // coordinates.
            treeLayoutManager.onTreeLayout(this, treeModel.getRootNode());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (treeModel != null) {
            // Lines are drawn before the children, so the boxes cover the ends of the curves.
            drawLines(canvas, treeModel.getRootNode());
        }
        super.dispatchDraw(canvas);
    }

    /**
     * A curve from the right middle of each parent box to the left middle of each child box.
     */
    private void drawLines(Canvas canvas, NodeModel<String> node) {
        View from = nodeViews.get(node);
        float x1 = from.getRight();
        float y1 = (from.getTop() + from.getBottom()) / 2f;
        for (NodeModel<String> child : node.getChildNodes()) {
            View to = nodeViews.get(child);
            float x2 = to.getLeft();
            float y2 = (to.getTop() + to.getBottom()) / 2f;
            // Both control points sit at the horizontal midpoint, giving an S-curve that leaves
            // and enters horizontally; for example, from (100, 50) to (160, 90) the control points
            // are (130, 50) and (130, 90).
            float middle = (x1 + x2) / 2f;
            linePath.reset();
            linePath.moveTo(x1, y1);
            linePath.cubicTo(middle, y1, middle, y2, x2, y2);
            canvas.drawPath(linePath, linePaint);
            drawLines(canvas, child);
        }
    }

    /**
     * The node whose box holds the event's point, undoing this view's place, pan and zoom.
     */
    private NodeModel<String> findNodeAt(MotionEvent e) {
        // Event coordinates are in the parent's space. Subtracting left and top gives a point
        // relative to this view's untransformed origin, and the inverted getMatrix then undoes
        // translation and scale. For example, with left 0 and scale 2 about a pivot at 0, a tap at
        // x 200 maps to 100.
        float[] point = {e.getX() - getLeft(), e.getY() - getTop()};
        Matrix inverse = new Matrix();
        getMatrix().invert(inverse);
        inverse.mapPoints(point);
        // Map order is unspecified; the first box found to hold the point wins.
        for (Map.Entry<NodeModel<String>, TextView> entry : nodeViews.entrySet()) {
            View view = entry.getValue();
            // Left and top edges count as inside and right and bottom edges do not, so a point on
            // an edge two boxes share matches only one of them.
            if (point[0] >= view.getLeft() && point[0] < view.getRight()
                    && point[1] >= view.getTop() && point[1] < view.getBottom()) {
                return entry.getKey();
            }
        }
        return null;
    }

    private void setCurrentFocusNode(NodeModel<String> node) {
        NodeModel<String> old = currentFocusNode;
        currentFocusNode = node;
        // After a delete the old node may already be gone from the map, so it is restyled only
        // while it still has a box.
        if (old != null && nodeViews.containsKey(old)) {
            styleNodeView(old);
        }
        styleNodeView(node);
    }

    private void addNodeViews(NodeModel<String> node) {
        addNodeView(node);
        for (NodeModel<String> child : node.getChildNodes()) {
            addNodeViews(child);
        }
    }

    private void removeNodeViews(NodeModel<String> node) {
        // Takes the box out of both the map and this ViewGroup in one step, parent first, then
        // each child subtree.
        removeView(nodeViews.remove(node));
        for (NodeModel<String> child : node.getChildNodes()) {
            removeNodeViews(child);
        }
    }

    private void addNodeView(NodeModel<String> node) {
        TextView view = new TextView(getContext());
        view.setText(node.getValue());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setMaxWidth(dp(200));
        view.setPadding(dp(8), dp(4), dp(8), dp(4));
        // The box goes into the map before styling, because styleNodeView looks it up there.
        nodeViews.put(node, view);
        addView(view);
        styleNodeView(node);
    }

    /**
     * The root is filled, the others white; the focused node has a thick orange border.
     */
    private void styleNodeView(NodeModel<String> node) {
        // A node counts as the root when it has no parent link, so this must run after the node
        // has been attached.
        boolean root = node.getParentNode() == null;
        boolean focused = node == currentFocusNode;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        background.setColor(root ? ROOT_COLOR : Color.WHITE);
        background.setStroke(dp(focused ? 2 : 1), focused ? FOCUS_COLOR : LINE_COLOR);
        TextView view = nodeViews.get(node);
        view.setBackground(background);
        view.setTextColor(root ? Color.WHITE : 0xFF333333);
    }

    /**
     * Every size in this view goes through this dp-to-pixel conversion by DimenUtils.dip2px.
     */
    private int dp(float value) {
        return DimenUtils.dip2px(getContext(), value);
    }
}
