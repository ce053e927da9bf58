/*
 * Callable whose kind picks one of two operations when it runs. Kind 0 casts subject to
 * PdfDocument and options to DataProvider and passes both, with flag, to XfdfFormatter.b. Any
 * other kind casts subject to T6_2 and options to DocumentSaveOptions and calls T6_2.a. Pairing a
 * kind with the wrong argument types fails with ClassCastException inside call().
 */
package document.save;

import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.formatters.XfdfFormatter;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.internal.T6_2;

import java.util.concurrent.Callable;

public final class DocumentSaveTask implements Callable {
   public final int kind;
   public final Object subject;
   public final Object options;
   public final boolean flag;
   
   public DocumentSaveTask(Object subject, int kind, Object options, boolean flag) {
      this.kind = kind;
      this.subject = subject;
      this.options = options;
      this.flag = flag;
   }

   @Override
   public final Object call() {
      switch(this.kind) {
      case 0:
         boolean flag = this.flag;
         return XfdfFormatter.b((PdfDocument)this.subject, (DataProvider)this.options, flag);
      default:
         return T6_2.a((T6_2)this.subject, (DocumentSaveOptions)this.options, this.flag);
      }
   }
}
