/*
 * Routes each accepted argument to a target object, with the route chosen by an integer kind fixed
 * at construction. Depending on kind, the argument is added to a filter, monitor, char set or
 * builder, printed, attached as a suppressed exception, applied, or passed with the target to a
 * static helper. Both target and argument are cast to the types their branch expects, so a
 * mismatched pair throws ClassCastException only when accept runs. Kinds 0 through 22 are matched
 * explicitly, and any other value, negatives included, goes to the default branch.
 */
package app.library;

import app.storage.AnnotationLocationUpdater;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.compress.archivers.Lister;
import org.apache.commons.compress.archivers.dump.DumpArchiveEntry;
import org.apache.commons.compress.archivers.dump.DumpArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.harmony.pack200.CPMethodOrField;
import org.apache.commons.compress.harmony.pack200.CPSignature;
import org.apache.commons.compress.harmony.pack200.CpBands;
import org.apache.commons.io.filefilter.AndFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.OrFileFilter;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.apache.commons.lang3.ArchUtils;
import org.apache.commons.lang3.CharSet;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.Functions;
import org.apache.commons.lang3.arch.Processor;
import org.apache.commons.lang3.concurrent.BackgroundInitializer;
import org.apache.commons.lang3.concurrent.MultiBackgroundInitializer;
import org.apache.commons.lang3.function.Failable;
import org.apache.commons.lang3.function.FailableConsumer;
import org.apache.commons.lang3.text.StrBuilder;
import org.apache.commons.text.TextStringBuilder;
import org.apache.commons.text.diff.CommandVisitor;
import org.apache.commons.text.diff.EditCommand;
import org.apache.commons.text.diff.EditScript;

public final class DispatchConsumer implements Consumer {
    public final Object target;
    public final int kind;

    /**
     * kind never changes after construction; the target must have the type that kind's branch in
     * accept casts it to.
     */
    public DispatchConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object argument) {
        switch (kind) {
            // Kind 0 hands the argument to AnnotationLocationUpdater.invoke, with no cast on the
            // argument.
            case 0: {
                ((AnnotationLocationUpdater) target).invoke(argument);
                break;
            }
            // Kinds 1 to 3 pass an archive entry, together with its Lister, dump stream or zip
            // file target, to that class's static a helper.
            case 1: {
                Lister.a((Lister) target, (TarArchiveEntry) argument);
                break;
            }
            case 2: {
                DumpArchiveInputStream.a((DumpArchiveInputStream) target, (DumpArchiveEntry) argument);
                break;
            }
            case 3: {
                ZipFile.a((ZipFile) target, (ZipArchiveEntry) argument);
                break;
            }
            // Kinds 4 and 5 send constant-pool items through CpBands static helpers; kind 5
            // expects a HashMap target rather than a CpBands.
            case 4: {
                CpBands.d((CpBands) target, (CPSignature) argument);
                break;
            }
            case 5: {
                CpBands.i((HashMap) target, (CPMethodOrField) argument);
                break;
            }
            // Kinds 6 and 7 attach the argument IOException to the target as suppressed; kind 6
            // accepts any Exception target, kind 7 only an IOException. Throwable.addSuppressed
            // throws IllegalArgumentException when target and argument are the same object, and
            // NullPointerException for a null argument.
            case 6: {
                ((Exception) target).addSuppressed((IOException) argument);
                break;
            }
            case 7: {
                ((IOException) target).addSuppressed((IOException) argument);
                break;
            }
            // Kinds 8 and 9 add the filter to an AND or an OR file filter; kind 10 adds an
            // observer to a file alteration monitor.
            case 8: {
                ((AndFileFilter) target).addFileFilter((IOFileFilter) argument);
                break;
            }
            case 9: {
                ((OrFileFilter) target).addFileFilter((IOFileFilter) argument);
                break;
            }
            case 10: {
                ((FileAlterationMonitor) target).addObserver((FileAlterationObserver) argument);
                break;
            }
            // Kind 11 passes a Processor and a String to ArchUtils.a; kind 12 adds the string as a
            // set definition to the CharSet.
            case 11: {
                ArchUtils.a((Processor) target, (String) argument);
                break;
            }
            case 12: {
                ((CharSet) target).add((String) argument);
                break;
            }
            // Kind 13 passes an EnumSet target and an Enum argument to EnumUtils.a.
            case 13: {
                EnumUtils.a((EnumSet) target, (Enum) argument);
                break;
            }
            // Kinds 14 and 19 run a failable consumer on the argument, through Functions.i and
            // Failable.c respectively.
            case 14: {
                Functions.i((Functions.FailableConsumer) target, argument);
                break;
            }
            // Kind 15 passes an executor target and a background initializer argument to
            // MultiBackgroundInitializer.b.
            case 15: {
                MultiBackgroundInitializer.b((ExecutorService) target, (BackgroundInitializer) argument);
                break;
            }
            // Kinds 16 and 17 print the string argument on its own line to a PrintStream or a
            // PrintWriter; a null string prints as "null".
            case 16: {
                ((PrintStream) target).println((String) argument);
                break;
            }
            case 17: {
                ((PrintWriter) target).println((String) argument);
                break;
            }
            // Kind 18 applies the Function to the argument and discards its return value.
            case 18: {
                ((Function) target).apply(argument);
                break;
            }
            case 19: {
                Failable.c((FailableConsumer) target, argument);
                break;
            }
            // Kinds 20 to 22 append the argument to one of three builders: the lang3 StrBuilder,
            // the text StrBuilder, or TextStringBuilder.
            case 20: {
                ((StrBuilder) target).append(argument);
                break;
            }
            case 21: {
                ((org.apache.commons.text.StrBuilder) target).append(argument);
                break;
            }
            case 22: {
                ((TextStringBuilder) target).append(argument);
                break;
            }
            // Every kind outside 0 to 22 lands here and treats the pair as a CommandVisitor and an
            // EditCommand.
            default: {
                EditScript.a((CommandVisitor) target, (EditCommand) argument);
                break;
            }
        }
    }
}
