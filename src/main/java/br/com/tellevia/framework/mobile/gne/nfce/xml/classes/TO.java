package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de TO (Objetos.getInstance(72)). */
public class TO {

    public String getProdTO() {
        return "http://www.sefaz.to.gov.br/nfce/qrcode";
    }

    public String getHomoTO() {
        return "http://homologacao.sefaz.to.gov.br/nfce/qrcode";
    }
}
