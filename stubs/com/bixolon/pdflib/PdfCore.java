// Stand-in for the vendor PDF library's core class: only the type of a field; nothing calls it.
package com.bixolon.pdflib;

public class PdfCore {
}
