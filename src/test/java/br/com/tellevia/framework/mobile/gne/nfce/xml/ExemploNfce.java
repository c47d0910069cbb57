package br.com.tellevia.framework.mobile.gne.nfce.xml;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Exemplo: does an app's part, as a receipt printer of the framework would, and prints what each
 * method of Op_XmlRetorno gives for the files of a folder (venda.xml, retorno.xml, Configuracao.xml).
 * Run by name: mvn -B -q test -Dtest=ExemploNfce [-Dnfce.pasta=DIR]
 */
@RunWith(RobolectricTestRunner.class)
public class ExemploNfce extends Op_XmlRetorno {

    @Test
    public void executar() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();

        // Copia os arquivos da pasta para o armazenamento do app, onde o framework os procura
        File pasta = new File(System.getProperty("nfce.pasta", "exemplo"));
        File destino = new File(ctx.getExternalFilesDir(null), "IT4R");
        destino.mkdirs();
        for (File arquivo : pasta.listFiles())
            Files.copy(arquivo.toPath(), new File(destino, arquivo.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);

        try {
            lerXMlVendaTellevia("venda.xml", "", ctx);
            System.out.println("versao do layout: " + getVersaoLayout());
            System.out.println("retIde: " + retIde);
            System.out.println("retEmit: " + retEmit);
            System.out.println("retEnderEmit: " + retEnderEmit);
            System.out.println("listaVendas: " + listaVendas);
            System.out.println("retImp: " + retImp);
            System.out.println("listaPag: " + listaPag);
            System.out.println("retTroco: " + retTroco);
            System.out.println("retInfoAdic: " + retInfoAdic);
            System.out.println("retDest: " + retDest);
            System.out.println("retEnderDest: " + retEnderDest);
            System.out.println("retInfNFeSupl: " + retInfNFeSupl);

            armazenarDigestValueEChave("venda.xml", "", ctx);
            System.out.println("retWS[0] digest value: " + retWS[0]);
            System.out.println("retWS[2] chave de acesso: " + retWS[2]);

            String retorno = new String(Files.readAllBytes(new File(pasta, "retorno.xml").toPath()), StandardCharsets.UTF_8);
            int tipoAmb = preencherInfoRetWS(retorno, ctx);
            System.out.println("preencherInfoRetWS: " + tipoAmb);
            for (int i = 0; i < retWS.length; i++)
                System.out.println("retWS[" + i + "]: " + retWS[i]);

            System.out.println("link do QR Code: " + verificarLink(tipoAmb));
        } catch (TelleviaException e) {
            System.out.println("TelleviaException " + e.getCodigo() + ": " + e.getMessage());
        }
    }
}
