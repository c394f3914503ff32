/*
 * Downloads jar artifacts into a local libs folder and either loads them as Bukkit plugins or
 * appends them to a given plugin's class loader, through one shared instance. The resolve method
 * skips names it has already recorded, downloads only when the jar file is absent, picks the
 * loading path from the isPlugin flag, and records the name last. resolveReactantDependency
 * resolves one fixed plugin artifact and then passes that plugin to PluginHook so the annotations
 * on its class are processed.
 */
package dev.reactant.xaku.manager.dependency;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Objects;

import sun.misc.Unsafe;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class DependencyManagerService {

    private static DependencyManagerService INSTANCE;
    public static final String MAVEN_CENTRAL = "https://repo1.maven.org/maven2";

    /**
     * Artifact names resolved so far in this process; the duplicate check is a linear scan of this
     * list.
     */
    private ArrayList<String> loadedArtifacts = new ArrayList<>();

    public void resolve(String artifact, String downloadURL, boolean isPlugin, Plugin loader) throws Exception {
        if(loadedArtifacts.contains(artifact)) return;

        File libFolder = new File("libs/");
        if(!libFolder.exists())
            libFolder.mkdir();

        // The file name is the artifact string as given, so a coordinate like "group:name:version"
        // becomes the name itself; any existing file at this path is reused without a download.
        File downloadedJarFile = new File("libs/" + artifact + ".jar");
        if(!downloadedJarFile.exists()) {
            Bukkit.getLogger().info("Downloading " + artifact);
            Bukkit.getLogger().info("=> " + downloadURL);

            downloadFile(downloadURL, artifact);
        }

        if(isPlugin)
            resolveAsPlugin(downloadedJarFile);
        else
            resolveAsDependency(downloadedJarFile, loader);

        // Recorded only after loading returns normally, so an exception above leaves the name out
        // and a later call tries again.
        loadedArtifacts.add(artifact);
    }

    private void resolveAsPlugin(File jarFile) throws Exception {
        Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().loadPlugin(jarFile));
    }
    private void resolveAsDependency(File jarFile, Plugin loader) throws Exception {
        URL jarUrl = jarFile.toURI().toURL();
        // Requires the plugin's class loader to be a URLClassLoader, otherwise this cast throws
        // ClassCastException.
        URLClassLoader classLoader = (URLClassLoader) loader.getClass().getClassLoader();
        // addURL is protected, so the jar is added to the plugin's class loader via reflection
        Method method = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Unsafe unsafe = (Unsafe) field.get(null);
        // IMPL_LOOKUP is read through Unsafe's static field base and offset, giving a Lookup able
        // to unreflect the protected addURL method.
        field = Lookup.class.getDeclaredField("IMPL_LOOKUP");
        Lookup lookup = (Lookup) unsafe.getObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field));
        try {
            // invoke declares Throwable, so it is wrapped to fit this method's throws clause.
            lookup.unreflect(method).invoke(classLoader, jarUrl);
        } catch (Throwable e) {
            throw new Exception(e);
        }
    }

    public void resolveReactantDependency(Plugin loader){
        try {
            resolve("dev.reactant:reactant:0.2.0-Xaku",
                    "https://files.example/reactant-xaku-0.2.1-SNAPSHOT-all.jar", true, loader);
        } catch (Exception e) {
            Bukkit.getLogger().warning("Encountered error while resolving REACTANT dependency");
            e.printStackTrace();
        }
        Plugin reactantPlugin = Bukkit.getPluginManager().getPlugin("ReactantXaku");
        // Runs even when the resolve above failed and was only logged; if no plugin named
        // ReactantXaku is registered, this throws NullPointerException with this message.
        Objects.requireNonNull(reactantPlugin, "ReactantXaku is not loaded!");
        PluginHook.loadDependenciesFromPlugin(reactantPlugin);
    }

    private void downloadFile(String downloadURL, String artifact) throws Exception {
        URL url = new URL(downloadURL);
        File partFile = new File("libs/" + artifact + ".part");
        try(ReadableByteChannel readableByteChannel = Channels.newChannel(url.openStream());
            FileOutputStream fileOutputStream = new FileOutputStream(partFile)) {
            FileChannel fileChannel = fileOutputStream.getChannel();
            // With Long.MAX_VALUE as the count, copying continues until the blocking source
            // channel reaches end of stream, and the bytes go to a .part file first so that a
            // partial download is not found at the .jar path.
            fileChannel.transferFrom(readableByteChannel, 0, Long.MAX_VALUE);
        }
        partFile.renameTo(new File("libs/" + artifact + ".jar"));
    }

    public static DependencyManagerService getInstance() {
        if(INSTANCE == null) INSTANCE = new DependencyManagerService();
        return INSTANCE;
    }

}
