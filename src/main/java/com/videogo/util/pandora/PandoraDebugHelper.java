/*
 * Opens the Pandora debug tool by reflection and adds a share-file entry to the toolbar menu of
 * its file-detail fragment. open() first points Pandora's sandbox root at the parent of the app's
 * external files directory, then registers one activity lifecycle callback for the process before
 * it opens Pandora. When Pandora's Dispatcher activity is created, fragment callbacks inject the
 * menu item into matching fragments, and fragments that already exist are handled at once. Tapping
 * the item reads the fragment's current file and sends it through a FileProvider URI in a chooser.
 * Two static flags keep the root setup and the hook from repeating.
 */
package com.videogo.util.pandora;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.res.ids.StringRes;

/**
 * Pandora 调试入口控制器。
 *
 * <p>通过反射打开 Pandora，并在其文件详情页的工具栏中加入文件分享菜单。</p>
 */
public final class PandoraDebugHelper {

    private static final String TAG = "PandoraDebugHelper";
    /**
     * Pandora's classes are matched by name string, so this class needs no compile-time reference
     * to them.
     */
    private static final String DISPATCHER = "tech.linjiang.pandora.ui.Dispatcher";
    private static final String FILE_FRAGMENT = "tech.linjiang.pandora.ui.fragment.FileAttrFragment";
    /**
     * The same id is used to add the item and to look for it, which makes repeated injection into
     * one menu a no-op.
     */
    private static final int MENU_SHARE_FILE = 0x70640001;
    /**
     * Set only after the reflective write succeeds, so a failed attempt is tried again on the next
     * open().
     */
    private static boolean sandboxRootConfigured;
    /**
     * Set before the callback is registered, so at most one lifecycle callback is ever added per
     * process.
     */
    private static boolean fileShareHookInstalled;

    private PandoraDebugHelper() {
    }

    /**
     * The root is the parent of getExternalFilesDir(null), which is the app's own folder under
     * external storage, so Pandora can browse beside "files" as well as inside it.
     */
    private static void configureSandboxRoot(Activity activity) {
        if (sandboxRootConfigured) {
            return;
        }
        File externalStorage = activity.getExternalFilesDir(null);
        File appRoot = externalStorage == null ? null : externalStorage.getParentFile();
        // External storage may be unavailable; the method returns without setting the flag so a
        // later call can retry.
        if (appRoot == null) {
            Log.w(TAG, "应用外部存储目录不可用");
            return;
        }
        try {
            Class<?> sandbox = Class.forName("tech.linjiang.pandora.sandbox.Sandbox");
            Field rootField = sandbox.getDeclaredField("ROOT_PATH");
            rootField.setAccessible(true);
            // ROOT_PATH is static, hence the null target.
            rootField.set(null, appRoot.getAbsolutePath());
            sandboxRootConfigured = true;
        } catch (ReflectiveOperationException | SecurityException e) {
            Log.e(TAG, "设置 Pandora 沙盒根目录失败", e);
        }
    }

    /**
     * getDeclaredField looks only at the fragment's own class, not its superclasses; a missing
     * field, a non-File value or a reflection error all yield null.
     */
    private static File getSelectedFile(Fragment fragment) {
        try {
            Field fileField = fragment.getClass().getDeclaredField("file");
            fileField.setAccessible(true);
            Object file = fileField.get(fragment);
            return file instanceof File ? (File) file : null;
        } catch (ReflectiveOperationException | SecurityException e) {
            Log.e(TAG, "读取 Pandora 当前文件失败", e);
            return null;
        }
    }

    private static void injectShareMenu(Fragment fragment) {
        // The class name must match exactly, so subclasses are skipped; a null context means the
        // fragment is not attached.
        if (!FILE_FRAGMENT.equals(fragment.getClass().getName())
                || fragment.getContext() == null) {
            return;
        }
        try {
            // invokeNoArgMethod searches superclasses for getToolbar; if the result is not a
            // Toolbar, the ClassCastException is caught below.
            Toolbar toolbar = (Toolbar) invokeNoArgMethod(fragment, "getToolbar");
            Menu menu = toolbar.getMenu();
            // Both the view-created and resumed callbacks call this method, so this check stops a
            // second share item.
            if (menu.findItem(MENU_SHARE_FILE) != null) {
                return;
            }
            MenuItem item = menu.add(-1, MENU_SHARE_FILE, 6, StringRes.share_file);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            // The file is read when the item is tapped, not when the menu is built, so whichever
            // file the fragment shows at that moment is shared.
            item.setOnMenuItemClickListener(menuItem -> {
                File file = getSelectedFile(fragment);
                FragmentActivity activity = fragment.getActivity();
                // If the activity is gone or the file is missing, not a regular file or
                // unreadable, a toast is shown; the click is still consumed.
                if (activity == null
                        || file == null
                        || !file.isFile()
                        || !file.canRead()) {
                    if (fragment.getContext() != null) {
                        Toast.makeText(fragment.getContext(), StringRes.share_file_failed, Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                shareFile(activity, file);
                return true;
            });
        } catch (ReflectiveOperationException | SecurityException | ClassCastException e) {
            Log.e(TAG, "添加 Pandora 文件分享菜单失败", e);
        }
    }

    private static void installFileShareHook(Application application) {
        if (fileShareHookInstalled) {
            return;
        }
        fileShareHookInstalled = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only Pandora's Dispatcher is hooked, and only if it is a FragmentActivity, since
                // fragment callbacks need its support FragmentManager.
                if (!DISPATCHER.equals(activity.getClass().getName())
                        || !(activity instanceof FragmentActivity)) {
                    return;
                }
                FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                // The trailing true makes the callbacks recursive, so child fragments nested
                // inside other fragments are reported too.
                fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentResumed(FragmentManager fm, Fragment fragment) {
                        injectShareMenu(fragment);
                    }

                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment fragment,
                                                      View view, Bundle savedInstanceState) {
                        injectShareMenu(fragment);
                    }
                }, true);
                // Fragments added before registration get no callbacks for events already past, so
                // they are injected directly.
                for (Fragment fragment : fragmentManager.getFragments()) {
                    injectShareMenu(fragment);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * getDeclaredMethod finds private methods too, but only on one class, so the loop climbs
     * superclasses up to Object; NoSuchMethodException is thrown only after every level fails, and
     * errors thrown by the method itself come out as InvocationTargetException.
     */
    private static Object invokeNoArgMethod(Object target, String name)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> current = target.getClass();
        while (current != null) {
            try {
                Method method = current.getDeclaredMethod(name);
                method.setAccessible(true);
                return method.invoke(target);
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static void open(Activity activity) {
        // Setup happens before Pandora is opened, so the lifecycle hook is already in place when
        // its screens appear.
        configureSandboxRoot(activity);
        installFileShareHook(activity.getApplication());
        try {
            Class<?> pandora = Class.forName("tech.linjiang.pandora.Pandora");
            // get is static, so it is invoked with a null receiver.
            Object instance = pandora.getMethod("get").invoke(null);
            pandora.getMethod("open").invoke(instance);
        } catch (ReflectiveOperationException | SecurityException e) {
            Log.e(TAG, "打开 Pandora 失败", e);
        }
    }

    /**
     * For a file named "app.TXT" the extension "TXT" is lowercased to "txt" and looked up; an
     * extension with no known type falls back to the generic binary type.
     */
    private static String resolveMimeType(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension.toLowerCase());
        return mimeType == null ? "application/octet-stream" : mimeType;
    }

    private static void shareFile(Activity activity, File file) {
        try {
            // The authority is the package name plus ".pdFileProvider" and must match a declared
            // provider; a file outside that provider's paths makes this throw, which the catch
            // turns into a log entry and a toast.
            Uri uri = FileProvider.getUriForFile(
                    activity,
                    activity.getPackageName() + ".pdFileProvider",
                    file
            );
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType(resolveMimeType(file))
                    .putExtra(Intent.EXTRA_STREAM, uri);
            // Putting the URI in ClipData as well lets the read-permission grant flag apply to it
            // for the receiving app.
            send.setClipData(ClipData.newRawUri(file.getName(), uri));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(
                    send,
                    activity.getString(StringRes.share_file_chooser_title)
            ));
        } catch (RuntimeException e) {
            Log.e(TAG, "分享文件失败", e);
            Toast.makeText(activity, StringRes.share_file_failed, Toast.LENGTH_LONG).show();
        }
    }

}
