package cn.dallevan.scan.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import cn.dallevan.scan.qrcode.core.util.DensityUtil;

/**
 * Camera preview with a scan frame over it. Preview frames are decoded as QR codes (zxing) on a
 * worker thread, inside the area under the frame, until one is read; that result goes to the
 * ResultCallback once. Camera failures go to the OnErrorListener.
 */
public class QrCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final int MODE_LANDSCAPE = 0;
    public static final int MODE_PORTRAIT = 1;

    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    public interface ResultCallback {
        void onResultCallback(Result result);
    }

    public interface OnErrorListener {
        void onCameraError(Exception e);
    }

    private final SurfaceView surfaceView;
    private final FinderView finderView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();

    private ResultCallback resultCallback;
    private OnErrorListener errorListener;
    private int scanMode = MODE_LANDSCAPE;
    private int frameWidth;
    private int frameHeight;

    private Camera camera;
    private boolean surfaceReady;
    private boolean previewing;
    private boolean delivered;
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    public QrCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        finderView = new FinderView(context);
        addView(finderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setScanFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
        finderView.invalidate();
    }

    public void setText(String text) {
        finderView.text = text;
        finderView.invalidate();
    }

    /**
     * MODE_LANDSCAPE (0) or MODE_PORTRAIT (1): how the screen is held, so the preview is turned to
     * match. Takes effect on the next startCamera.
     */
    public void setScanMode(int mode) {
        scanMode = mode;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new IllegalStateException("no back-facing camera");
            }
            configure(camera);
        } catch (Exception e) {
            releaseCamera();
            notifyError(e);
            return;
        }
        delivered = false;
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        if (surfaceReady) {
            startPreview();
        }
    }

    public void stopCamera() {
        releaseCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    public void destroy() {
        stopCamera();
        surfaceView.getHolder().removeCallback(this);
        mainHandler.removeCallbacksAndMessages(null);
        resultCallback = null;
        errorListener = null;
    }

    private void configure(Camera cam) {
        cam.setErrorCallback(new Camera.ErrorCallback() {
            @Override
            public void onError(int error, Camera c) {
                stopCamera();
                notifyError(new RuntimeException("camera error " + error));
            }
        });
        Camera.Parameters parameters = cam.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int pixels = size.width * size.height;
                if (pixels <= MAX_PREVIEW_PIXELS && (best == null || pixels > best.width * best.height)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        cam.setParameters(parameters);
        // The sensor is landscape; held upright the picture has to be turned a quarter.
        cam.setDisplayOrientation(scanMode == MODE_PORTRAIT ? 90 : 0);
    }

    private void startPreview() {
        if (camera == null || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            previewing = true;
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            stopCamera();
            notifyError(e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(null);
                camera.setErrorCallback(null);
                if (previewing) {
                    camera.stopPreview();
                }
            } catch (Exception ignored) {
                // the camera may already be gone
            }
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    private void notifyError(Exception e) {
        if (errorListener != null) {
            errorListener.onCameraError(e);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        final Handler handler = decodeHandler;
        if (data == null || handler == null || camera == null || delivered) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDecoded(result);
                    }
                });
            }
        });
    }

    private void onDecoded(Result result) {
        if (delivered || camera == null) {
            return;
        }
        if (result == null) {
            // Nothing readable in this frame: ask for the next one.
            if (previewing) {
                camera.setOneShotPreviewCallback(this);
            }
            return;
        }
        delivered = true;
        if (resultCallback != null) {
            resultCallback.onResultCallback(result);
        }
    }

    /**
     * Decodes the part of the frame under the scan frame; a QR code reads in any rotation, so only
     * the crop has to follow the turned preview.
     */
    private Result decode(byte[] data, int width, int height) {
        Rect crop = cropRect(width, height);
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    crop.left, crop.top, crop.width(), crop.height(), false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private Rect cropRect(int dataWidth, int dataHeight) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || frameWidth <= 0 || frameHeight <= 0) {
            return new Rect(0, 0, dataWidth, dataHeight);
        }
        float fractionX = Math.min(1f, (float) frameWidth / viewWidth);
        float fractionY = Math.min(1f, (float) frameHeight / viewHeight);
        if (scanMode == MODE_PORTRAIT) {
            // The frame's width runs along the sensor's height when the preview is turned.
            float swap = fractionX;
            fractionX = fractionY;
            fractionY = swap;
        }
        int width = Math.max(1, (int) (dataWidth * fractionX));
        int height = Math.max(1, (int) (dataHeight * fractionY));
        int left = (dataWidth - width) / 2;
        int top = (dataHeight - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Darkens everything outside the scan frame, marks its corners, runs a scan line down it and
     * shows the hint text under it.
     */
    private class FinderView extends View {
        private static final int MASK_COLOR = 0x99000000;
        private static final int CORNER_COLOR = 0xfff67b29;
        private static final long LINE_DELAY = 20L;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect frame = new Rect();
        private String text;
        private int lineOffset;

        FinderView(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            if (width <= 0 || height <= 0) {
                return;
            }
            int fw = frameWidth > 0 ? Math.min(frameWidth, width) : width * 7 / 10;
            int fh = frameHeight > 0 ? Math.min(frameHeight, height) : fw;
            frame.set((width - fw) / 2, (height - fh) / 2, (width + fw) / 2, (height + fh) / 2);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(MASK_COLOR);
            canvas.drawRect(0, 0, width, frame.top, paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
            canvas.drawRect(0, frame.bottom, width, height, paint);

            int cornerLength = DensityUtil.dip2px(getContext(), 20);
            int cornerWidth = DensityUtil.dip2px(getContext(), 3);
            paint.setColor(CORNER_COLOR);
            drawCorner(canvas, frame.left, frame.top, cornerLength, cornerWidth, 1, 1);
            drawCorner(canvas, frame.right, frame.top, cornerLength, cornerWidth, -1, 1);
            drawCorner(canvas, frame.left, frame.bottom, cornerLength, cornerWidth, 1, -1);
            drawCorner(canvas, frame.right, frame.bottom, cornerLength, cornerWidth, -1, -1);

            int step = Math.max(1, DensityUtil.dip2px(getContext(), 2));
            lineOffset = (lineOffset + step) % Math.max(1, frame.height());
            canvas.drawRect(frame.left + cornerWidth, frame.top + lineOffset,
                    frame.right - cornerWidth, frame.top + lineOffset + DensityUtil.dip2px(getContext(), 2), paint);

            if (text != null && text.length() > 0) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(DensityUtil.dip2px(getContext(), 14));
                canvas.drawText(text, width / 2f, frame.bottom + DensityUtil.dip2px(getContext(), 30), paint);
            }
            postInvalidateDelayed(LINE_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }

        private void drawCorner(Canvas canvas, int x, int y, int length, int thickness, int dx, int dy) {
            canvas.drawRect(Math.min(x, x + dx * length), Math.min(y, y + dy * thickness),
                    Math.max(x, x + dx * length), Math.max(y, y + dy * thickness), paint);
            canvas.drawRect(Math.min(x, x + dx * thickness), Math.min(y, y + dy * length),
                    Math.max(x, x + dx * thickness), Math.max(y, y + dy * length), paint);
        }
    }
}
