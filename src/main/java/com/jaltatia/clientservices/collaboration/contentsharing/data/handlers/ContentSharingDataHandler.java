package com.jaltatia.clientservices.collaboration.contentsharing.data.handlers;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltatia.clientservices.collaboration.RenderingBlock;
import com.jaltatia.clientservices.collaboration.contentsharing.ContentSharingRenderer;

/**
 * Turns received rendering blocks into bitmaps and passes them
 * to the renderer on the main thread.
 */
public class ContentSharingDataHandler {

    public static final String TAG = "ContentSharingDataHandler";
    private static final int END_FRAME = 3;
    protected Handler mBitmapTaskHandler;
    public final EndFrameDataHandler endFrameDataHandler = new EndFrameDataHandler();

    /**
     * Creates a data handler which delivers frames to the given renderer
     * on the main thread.
     *
     * @param renderer The {@link ContentSharingRenderer renderer} showing the frames.
     */
    public ContentSharingDataHandler(ContentSharingRenderer renderer) {

        mBitmapTaskHandler = new DefaultBitmapTaskHandler(renderer);
    }

    /**
     * Handle rendering block when completely received.
     *
     * @param renderingBlock Received rendering block
     */
    public void handleFrameEndReceived(RenderingBlock renderingBlock) {
        // Each fully received block replaces the displayed image with the block's pixels.
        endFrameDataHandler.handle(renderingBlock);
    }

    private static class DefaultBitmapTaskHandler extends Handler {
        private final ContentSharingRenderer renderer;

        public DefaultBitmapTaskHandler(ContentSharingRenderer renderer) {
            // Bound to the main looper, so setImageBitmap runs on the main thread whichever thread
            // posted the message.
            super(Looper.getMainLooper());
            this.renderer = renderer;
        }

        @Override
        public void handleMessage(Message msg) {
            BitmapTask bitmapTask = (BitmapTask) msg.obj;
            // Only END_FRAME messages reach the renderer. Other codes go to the base Handler,
            // whose default handleMessage does nothing.
            if (msg.what != END_FRAME) {
                super.handleMessage(msg);
            } else {
                this.renderer.setImageBitmap(bitmapTask.getBitmap());
            }
        }
    }

    private class BitmapTask {

        private Bitmap bitmap;

        public BitmapTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void handleDecodeState(int state) {
            // The state becomes msg.what and this task becomes msg.obj, which handleMessage reads
            // back.
            Message message = mBitmapTaskHandler.obtainMessage(state, this);
            message.sendToTarget();
        }
    }

    private class EndFrameDataHandler {
        private Bitmap blockBitmap = null;

        private boolean isBitmapAndRenderingBlockDifferentSize(Bitmap blockBitmap,
                                                               RenderingBlock renderingBlock) {
            return blockBitmap.getHeight() != renderingBlock.getHeight() ||
                    blockBitmap.getWidth() != renderingBlock.getWidth();
        }

        public void handle(RenderingBlock renderingBlock) {

            if (blockBitmap == null ||
                    isBitmapAndRenderingBlockDifferentSize(blockBitmap, renderingBlock)) {
                // A new bitmap is allocated for every block, since the previous one belongs to the
                // renderer once posted. ARGB_8888 uses 4 bytes per pixel, so a
                // 100x50 block needs a buffer of at least 20000 bytes.
                blockBitmap = Bitmap.createBitmap(renderingBlock.getWidth(), renderingBlock.getHeight(), Bitmap.Config.ARGB_8888);
            }
            // Rewinding makes the copy start at position 0, whatever position earlier reads left
            // the buffer at.
            blockBitmap.copyPixelsFromBuffer(renderingBlock.getByteBuffer().rewind());
            // The renderer receives this bitmap object, and the next call to handle allocates a
            // new one.
            new BitmapTask(blockBitmap).handleDecodeState(END_FRAME);
            blockBitmap = null;
        }
    }
}
