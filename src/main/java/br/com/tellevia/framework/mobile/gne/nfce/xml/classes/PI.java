package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de PI (Objetos.getInstance(63)). */
public class PI {

    public String getProdPI() {
        return "http://www.sefaz.pi.gov.br/nfce/qrcode";
    }

    public String getHomoPI() {
        return "http://www.sefaz.pi.gov.br/nfce/qrcode";
    }
}
