package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de PA (Objetos.getInstance(61)). */
public class PA {

    public String getProdPA() {
        return "https://appnfc.sefa.pa.gov.br/portal/view/consultas/nfce/nfceForm.seam";
    }

    public String getHomoPA() {
        return "https://appnfc.sefa.pa.gov.br/portal-homologacao/view/consultas/nfce/nfceForm.seam";
    }
}
