package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de BA (Objetos.getInstance(50)). */
public class BA {

    public String getProdBA() {
        return "http://nfe.sefaz.ba.gov.br/servicos/nfce/modulos/geral/NFCEC_consulta_chave_acesso.aspx";
    }

    public String getHomoBA() {
        return "http://hnfe.sefaz.ba.gov.br/servicos/nfce/modulos/geral/NFCEC_consulta_chave_acesso.aspx";
    }
}
