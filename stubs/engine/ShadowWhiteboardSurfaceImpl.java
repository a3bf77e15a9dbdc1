// Stand-in for the native side of WhiteboardSurfaceImpl: the engine keeps the shapes a surface is given,
// creates them through the shape classes' own constructors, and answers add, update, finish, delete,
// clear and activation through the surface's (or its whiteboard's) own callbacks. Adding to or clearing a
// surface that is no longer the whiteboard's fails through the surface's failure callbacks, the shape not
// kept. A remote participant's hand-written shape arrives unfinished, and grows by the points the engine
// then receives for it.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.collaboration.CollaborationFailure;
import com.jaltatia.clientservices.collaboration.WhiteboardCompletionHandler;
import com.jaltatia.clientservices.collaboration.WhiteboardSurface;
import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Circle;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;
import com.jaltatia.clientservices.collaboration.drawing.Text;
import com.jaltatia.clientservices.common.Capability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Implements(className = "com.jaltatia.clientservices.collaboration.WhiteboardSurfaceImpl")
public class ShadowWhiteboardSurfaceImpl {
    @RealObject
    private Object mSurface;
    ShadowWhiteboardImpl mWhiteboard;
    String mSurfaceId;
    private final List<AbstractShape> mShapes = new ArrayList<>();

    @Implementation
    protected String nativeGetSurfaceId() {
        return mSurfaceId;
    }

    @Implementation
    protected List<AbstractShape> nativeGetShapes() {
        return new ArrayList<>(mShapes);
    }

    private boolean onWhiteboard() {
        return mWhiteboard.has((WhiteboardSurface) mSurface);
    }

    private static CollaborationFailure failure() {
        return ShadowCollaborationImpl.failure(ShadowWhiteboardImpl.NOT_A_SURFACE);
    }

    private Capability capability() {
        return mWhiteboard.capability(onWhiteboard());
    }

    @Implementation
    protected Capability nativeGetSetAsActiveCapability() {
        return capability();
    }

    @Implementation
    protected void nativeSetAsActive(WhiteboardCompletionHandler completionHandler) {
        mWhiteboard.setActive((WhiteboardSurface) mSurface, completionHandler);
    }

    @Implementation
    protected void nativeClearContent(WhiteboardCompletionHandler completionHandler) {
        if (!onWhiteboard()) {
            Engine.callback(mSurface, "onSurfaceClearError", from(CollaborationFailure.class, failure()),
                    from(WhiteboardCompletionHandler.class, completionHandler));
            return;
        }
        mShapes.clear();
        Engine.callback(mSurface, "onSurfaceClearSuccess", from(WhiteboardCompletionHandler.class, completionHandler));
    }

    /** A remote participant starts a hand-written shape: the engine adds it to the surface, unfinished. */
    public static Shape remoteShapeStarted(WhiteboardSurface surface, String ownerDisplayName, List<Point> points,
            boolean filled, Color color, int width) {
        Shape shape = shape(points, filled, false);
        ((ShadowWhiteboardSurfaceImpl) Shadow.extract(surface)).keep(shape, color, width, ownerDisplayName, false);
        Engine.callback(surface, "onShapeAdded", from(AbstractShape.class, shape));
        return shape;
    }

    /** The engine receives more points of a remote participant's shape, and reports the shape updated. */
    public static void remoteShapePointsReceived(WhiteboardSurface surface, Shape shape, List<Point> points) {
        ((ShadowShape) Shadow.extract(shape)).mPoints.addAll(points);
        Engine.callback(surface, "onShapeUpdated", from(AbstractShape.class, shape));
    }

    private static Shape shape(List<Point> points, boolean filled, boolean finished) {
        Shape shape = Engine.create(Shape.class);
        ShadowShape shadow = Shadow.extract(shape);
        shadow.mPoints.addAll(points);
        shadow.mFilled = filled;
        shadow.mFinished = finished;
        return shape;
    }

    @Implementation
    protected Shape nativeAddShape(List<Point> points, boolean filled, boolean finished, Color color, int width,
            WhiteboardCompletionHandler completionHandler) {
        return added(shape(points, filled, finished), color, width, completionHandler);
    }

    @Implementation
    protected Circle nativeAddCircle(Point topLeft, Point bottomRight, boolean filled, Color color, int width,
            WhiteboardCompletionHandler completionHandler) {
        Circle circle = Engine.create(Circle.class);
        ShadowCircle shadow = Shadow.extract(circle);
        shadow.mTopLeft = topLeft;
        shadow.mBottomRight = bottomRight;
        shadow.mFilled = filled;
        return added(circle, color, width, completionHandler);
    }

    @Implementation
    protected Text nativeAddText(Point position, String content, Color color, int fontSize,
            WhiteboardCompletionHandler completionHandler) {
        Text text = Engine.create(Text.class);
        ShadowText shadow = Shadow.extract(text);
        shadow.mPosition = position;
        shadow.mContent = content;
        return added(text, color, fontSize, completionHandler);
    }

    /** Keeps a new shape of the surface, with its id, colour, width and owner. */
    private void keep(AbstractShape shape, Color color, int width, String ownerDisplayName, boolean mine) {
        ShadowUserImpl.backed(shape);
        ShadowAbstractShape shadow = Shadow.extract(shape);
        shadow.mId = String.valueOf(ShadowClient.newHandle());
        shadow.mColor = color;
        shadow.mWidth = width;
        shadow.mOwnerDisplayName = ownerDisplayName;
        shadow.mMine = mine;
        shadow.mStatus = AbstractShape.ShapeStatus.CONFIRMED;
        mShapes.add(shape);
    }

    private <S extends AbstractShape> S added(S shape, Color color, int width,
            WhiteboardCompletionHandler completionHandler) {
        keep(shape, color, width, mWhiteboard.localParticipant().getDisplayName(), true);
        if (!onWhiteboard()) {
            mShapes.remove(shape);
            ((ShadowAbstractShape) Shadow.extract(shape)).mStatus = AbstractShape.ShapeStatus.ERROR;
            Engine.callback(mSurface, "onShapeAddError", from(AbstractShape.class, shape),
                    from(CollaborationFailure.class, failure()),
                    from(WhiteboardCompletionHandler.class, completionHandler));
            return shape;
        }
        Engine.callback(mSurface, "onShapeAddSuccess", from(AbstractShape.class, shape),
                from(WhiteboardCompletionHandler.class, completionHandler));
        return shape;
    }

    @Implementation
    protected void nativeUpdateShape(AbstractShape abstractShape, WhiteboardCompletionHandler completionHandler) {
        Engine.callback(mSurface, "onShapeUpdateSuccess", from(AbstractShape.class, abstractShape),
                from(WhiteboardCompletionHandler.class, completionHandler));
    }

    @Implementation
    protected void nativeFinishShape(AbstractShape abstractShape, WhiteboardCompletionHandler completionHandler) {
        if (abstractShape instanceof Shape) {
            ((ShadowShape) Shadow.extract(abstractShape)).mFinished = true;
        }
        Engine.callback(mSurface, "onEndDrawShapeSuccess", from(WhiteboardCompletionHandler.class, completionHandler));
    }

    @Implementation
    protected void nativeDeleteShape(AbstractShape abstractShape, WhiteboardCompletionHandler completionHandler) {
        for (Iterator<AbstractShape> it = mShapes.iterator(); it.hasNext();) {
            if (it.next().getId().equals(abstractShape.getId())) {
                it.remove();
            }
        }
        Engine.callback(mSurface, "onShapeDeleteSuccess", from(AbstractShape.class, abstractShape),
                from(WhiteboardCompletionHandler.class, completionHandler));
    }
}
