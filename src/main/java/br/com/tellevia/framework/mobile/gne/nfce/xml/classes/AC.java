package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de AC (Objetos.getInstance(46)). */
public class AC {

    public String getProdAC() {
        return "http://www.sefaznet.ac.gov.br/nfce/qrcode";
    }

    public String getHomoAC() {
        return "http://hml.sefaznet.ac.gov.br/nfce/qrcode";
    }
}
