package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de AP (Objetos.getInstance(48)). */
public class AP {

    public String getProdAP() {
        return "https://www.sefaz.ap.gov.br/nfce/nfcep.php";
    }

    public String getHomoAP() {
        return "https://www.sefaz.ap.gov.br/nfcehml/nfce.php";
    }
}
