/*
 * Reads, writes and checks channel data in a package file through ChannelProcedure handlers from
 * ResourceManager, one for the v2 scheme and one for v1. Reads try v2, then v1, then a
 * comment-based reader. Writes try v2 and fall back to v1 only when v2 reports that nothing was
 * written. check runs both schemes and merges their outcomes into one Result.
 */
package cn.dallevan.gpms.sdk;

import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;
import cn.dallevan.gpms.sdk.resource.Resource;
import cn.dallevan.gpms.sdk.resource.ResourceManager;
import cn.dallevan.gpms.sdk.resource.reader.CommentReader;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Map;

public class Client {

    public static int getSigBlockSize(String apkFile) throws Exception {
        RandomAccessFile apk = new RandomAccessFile(apkFile,"");
        ApkSignatureSchemeV2Verifier.SignatureInfo sigInfo = ApkSignatureSchemeV2Verifier.findSignature(apk);
        if(sigInfo != null){
            ByteBuffer block = sigInfo.getSignatureBlock();
            // The limit of the signature block buffer is taken as its size; 0 means no signature
            // block was found.
            return block.limit();
        }
        return 0;
    }

    public static Result read(String file){
        ChannelProcedure channel = ResourceManager.applyProcedure(Resource.v2);
        Result result = channel.read(file);
        // A successful read with a null value still counts as a miss and moves on to the next
        // scheme.
        if(!result.isSuccess() || result.getResult().getVal() == null){
            channel = ResourceManager.applyProcedure(Resource.v1);
            result = channel.read(file);
        }

        if(!result.isSuccess() || result.getResult().getVal() == null){
            CommentReader reader = new CommentReader();
            result = reader.doRead(file, new ChannelContext());
        }

        return result;
    }

    /**
     * 先以 v2 方式写入，未写入时回退到 v1;
     */
    public static Result write(String file, byte[] data, Map<String, String> extra){
        Result result;

        ChannelProcedure channel = ResourceManager.applyProcedure(Resource.v2);
        channel.setVerifyRepeat(true);
        // Null or empty data writes nothing and returns Result.messageValid instead; the
        // two-argument write has no such guard.
        if(data != null && data.length > 0){
            result = channel.write(file, data, extra);
            if(!channel.isWrite()){
                channel = ResourceManager.applyProcedure(Resource.v1);
                result = channel.write(file, data, extra);
            }
        }else{
            result = Result.messageValid(file);
        }

        return result;
    }

    public static Result write(String file, byte[] data){
        Result result;
        ChannelProcedure channel = ResourceManager.applyProcedure(Resource.v2);
        channel.setVerifyRepeat(true);
        result = channel.write(file, data, null);
        if(!channel.isWrite()){
            channel = ResourceManager.applyProcedure(Resource.v1);
            result = channel.write(file, data, null);
        }
        return result;
    }

    public static Result check(String file){
        Result ret = new Result();

        ChannelProcedure channelV1 = ResourceManager.applyProcedure(Resource.v1);
        Result v1 = channelV1.check(file);

        ChannelProcedure channelV2 = ResourceManager.applyProcedure(Resource.v2);
        // Only the v2 check turns on verify and repeat verification; the v1 check runs without
        // these setters.
        channelV2.setVerify(true);
        channelV2.setVerifyRepeat(true);
        Result v2 = channelV2.check(file);

        ret.getResult().setV1(v1.getResult().isCheck());
        ret.getResult().setV2(v2.getResult().isCheck());
        ret.getResult().setV1Code(v1.getCode());
        ret.getResult().setV2Code(v2.getCode());
        // Traces are joined v1 first, then v2, with no separator.
        ret.setTrace(v1.getTrace() + v2.getTrace());

        return ret;
    }
}
