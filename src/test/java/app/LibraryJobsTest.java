/*
 * Robolectric tests of the libraries under the app. One checks that a curve found by OID turns a
 * private key generated by the runtime into the runtime's own public point; another checks that
 * bad curves and out-of-range keys are refused. The rest cover OID tables, byte-array conversions,
 * the HTTP/2 frame and settings helpers, view bindings, a children-alpha property, a view-model
 * factory and hourly log files. Each test builds its own objects and shares only the Robolectric
 * application context.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.EOFException;
import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Collections;

import app.buffer.Source;
import app.crypto.oid.OidConstants;
import app.crypto.params.ExtendedPrivateParams;
import app.crypto.params.PrivateKeyParams;
import app.logging.LogFiles;
import app.ui.anim.ChildrenAlphaProperty;
import app.ui.binding.EditPairBinding;
import app.ui.binding.PanelBinding;
import app.viewmodel.InitializerBuilder;
import crypto.oid.ObjectIdentifiers;
import http2.ErrorCode;
import http2.FrameListener;
import http2.StreamResetException;
import kotlin.jvm.JvmClassMappingKt;
import math.CurveParams;
import math.Domain;
import math.Element;
import math.Point;
import math.PointFactory;
import util.arrays.ArrayConversions;

/** The libraries under the app: keys and curves, OIDs, arrays, HTTP/2 frames, views, view models. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    /**
     * The Robolectric application, used for inflaters, views and the files directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A view model with a one-argument constructor, so Counter::new can serve as an initializer;
     * extras holds whatever the factory passes it.
     */
    public static class Counter extends ViewModel {
        final Object extras;

        Counter(Object extras) { this.extras = extras; }
    }

    @Test
    public void curveLookedUpByOidGivesTheRuntimesPublicKeyForAPrivateKey() throws Exception {
        CurveParams curve = CurveParams.lookup(ObjectIdentifiers.secp256r1);
        assertEquals("secp256r1", curve.getName());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair pair = generator.generateKeyPair();
        // The runtime's key pair is the reference: d is its private scalar and w its public point,
        // which d·G must reproduce.
        BigInteger d = ((ECPrivateKey) pair.getPrivate()).getS();
        java.security.spec.ECPoint w = ((ECPublicKey) pair.getPublic()).getW();

        Domain domain = curve.getDomain();
        PrivateKeyParams key = new PrivateKeyParams(256, 1, domain, new Element(d), curve, "device");
        assertEquals(new Point(w.getAffineX(), w.getAffineY()), key.getPublicPoint());
        assertTrue(key.isPrivate());
        ExtendedPrivateParams extended = new ExtendedPrivateParams(1, 256, domain, new Element(d), curve, curve, key.getPublicPoint());
        assertEquals(key.getPublicPoint(), extended.getPublicPoint());

        CurveParams k1 = CurveParams.lookup("secp256k1");
        assertEquals(ObjectIdentifiers.secp256k1, k1.getOid());
        // Multiplying the generator by its own order must give the group's zero.
        assertTrue(k1.getDomain().multiply(k1.getDomain().getGenerator(), k1.getDomain().getOrder()).isInfinity());
    }

    @Test
    public void unknownOrMalformedOidsAndOutOfRangeKeysAreRefused() {
        // This lookup is expected to fail, and the GeneralSecurityException comes out as
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> CurveParams.lookup(new ASN1ObjectIdentifier("1.2.3.4")));
        Domain domain = CurveParams.lookup(ObjectIdentifiers.secp192r1).getDomain();
        // A private key equal to n lies just outside [1, n-1].
        assertThrows(IllegalArgumentException.class, () -> PointFactory.create(domain, new Element(domain.getOrder())));
    }

    @Test
    public void oidTablesBranchFromTheirRoots() {
        assertEquals("1.3.132.1.11.0", ObjectIdentifiers.dhSinglePass_stdDH_sha224kdf_scheme.getId());
        assertEquals("secp224r1", CurveParams.lookup(ObjectIdentifiers.secp224r1).getName());
        // assertSame requires the table entry to be the very object that X9ObjectIdentifiers
        // holds, not an equal copy.
        assertSame(X9ObjectIdentifiers.prime256v1, ObjectIdentifiers.secp256r1);
        assertEquals("1.3.14.3.2.26", OidConstants.idSHA1.getId());
    }

    @Test
    public void arraysConvertBetweenSignedBytesAndUnsignedValues() {
        // 200 does not fit in a signed byte, yet it round-trips, so the bytes must be read back as
        // unsigned values.
        assertArrayEquals(new short[]{200, 0, 255}, ArrayConversions.bytesToShorts(ArrayConversions.shortsToBytes(new short[]{200, 0, 255})));
        // Only the low byte survives: 511 is 0x1FF and comes back as 255, and 256 is 0x100 and
        // comes back as 0.
        assertArrayEquals(new int[]{255, 0}, ArrayConversions.bytesToInts(ArrayConversions.intsToBytes(new int[]{511, 256})));
        assertFalse(ArrayConversions.shortArraysEqual(new short[]{1}, new short[]{1, 2}));
    }

    @Test
    public void noOpListenerConsumesFramePayloadAndAShortBufferFails() throws Exception {
        Source source = new Source(new byte[]{1, 2, 3, 4});
        // The buffer holds four bytes. The listener takes three and skip takes the last, so asking
        // for one more must throw EOFException.
        assertTrue(FrameListener.NO_OP.onData(1, source, 3, false));
        source.skip(1);
        assertThrows(EOFException.class, () -> FrameListener.NO_OP.onData(3, source, 1, true));
        assertEquals("stream was reset: CANCEL", new StreamResetException(ErrorCode.CANCEL).getMessage());
    }

    @Test
    public void pushSettingReadsItsOwnSlot() {
        // Setting only the header table size leaves push unset, which reads as -1; writing 0 into
        // slot 2 makes getEnablePush return 0.
        assertEquals(-1, new http2.Settings().set(http2.Settings.HEADER_TABLE_SIZE, 4096).getEnablePush());
        assertEquals(0, new http2.Settings().set(http2.Settings.HEADER_TABLE_SIZE, 4096).set(2, 0).getEnablePush());
    }

    @Test
    public void bindingsFindTheirViewsAndNameAMissingOne() {
        LayoutInflater inflater = LayoutInflater.from(context);
        EditPairBinding pair = EditPairBinding.inflate(inflater);
        pair.secondEdit.setText("x");
        assertEquals(pair.getRoot(), pair.firstEdit.getParent());
        PanelBinding panel = PanelBinding.inflate(inflater, new FrameLayout(context), true);
        assertTrue(panel.titleText instanceof TextView);
        // Binding to a layout that lacks the views fails, and the message gives the missing view's
        // resource name.
        NullPointerException e = assertThrows(NullPointerException.class, () -> EditPairBinding.bind(new LinearLayout(context)));
        assertEquals("Missing required view with ID: com.videogo:id/edit_first", e.getMessage());
    }

    @Test
    public void childrenAlphaPropertySetsEachChildAndReadsBack() {
        LinearLayout group = new LinearLayout(context);
        group.addView(new TextView(context));
        assertEquals(1f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(group));
        ChildrenAlphaProperty.CHILDREN_ALPHA.set(group, 0.25f);
        // The setter writes the alpha to each child, and the getter then returns the same value.
        assertEquals(0.25f, group.getChildAt(0).getAlpha(), 0f);
        assertEquals(0.25f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(group));
    }

    @Test
    public void viewModelFactoryBuildsRegisteredModelsOnly() {
        InitializerBuilder builder = new InitializerBuilder();
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(Counter.class), Counter::new);
        ViewModelProvider provider = new ViewModelProvider(new ViewModelStore(), builder.build());
        assertTrue(provider.get(Counter.class).extras != null);
        // No initializer is registered for ViewModel.class, so the factory refuses it.
        assertThrows(IllegalArgumentException.class, () -> provider.get(ViewModel.class));
    }

    @Test
    public void logFileIsNamedByTheHour() {
        File dir = new File(context.getFilesDir(), "logs");
        LogFiles.createLogFile(context, dir.getPath());
        LogFiles.flushLog();
        String[] names = dir.list();
        assertEquals(1, names.length);
        // One file per hour, named log_, eight digits, an underscore, two digits, then .txt; the
        // file name also serves as the failure message.
        assertTrue(names[0], names[0].matches("log_\\d{8}_\\d{2}\\.txt"));
    }
}
